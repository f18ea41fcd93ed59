package ia.equipment;

/** The plugin's logger under the name the loading code uses (see Logger). */
public class DebugLog extends Logger
{
}
