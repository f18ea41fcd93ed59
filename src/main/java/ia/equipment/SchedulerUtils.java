package ia.equipment;

/** The plugin's scheduler under the name the core and entity code use (see Scheduler). */
public class SchedulerUtils extends Scheduler
{
}
