package ia.equipment;

/** The plugin's scheduler under the name the entity listeners use (see Scheduler). */
public class TaskScheduler extends Scheduler
{
}
