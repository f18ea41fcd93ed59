package ia.equipment;

/** The plugin's logger under a short name (see Logger). */
public class Log extends Logger
{
}
