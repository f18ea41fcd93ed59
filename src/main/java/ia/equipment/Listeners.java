package ia.equipment;

/** The plugin's event helper under the name the core's teardown uses (see EventCaller). */
public class Listeners extends EventCaller
{
}
