package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs the plugin's tasks on the server scheduler (delays and periods in ticks). Every task is recorded under the
 * class that scheduled it, so cancelTasks(owner) stops the tasks of one component (e.g. PluginCore on reload).
 * SchedulerUtils and TaskScheduler are the same scheduler under other names.
 */
public class Scheduler
{
    /**
     * Empty default, so cancelTasks on an owner with no tasks does nothing.
     */
    private static final Set<BukkitTask> NONE = Set.of();
    private static final ConcurrentHashMap<Class<?>, Set<BukkitTask>> tasksByOwner = new ConcurrentHashMap<>();
    /**
     * RETAIN_CLASS_REFERENCE is required for getDeclaringClass in track; without it that call
     * throws.
     */
    private static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    public static BukkitTask runSync(Runnable task)
    {
        return track(Bukkit.getScheduler().runTask(Main.getInstance(), task));
    }

    public static BukkitTask run(Runnable task)
    {
        return runSync(task);
    }

    public static BukkitTask runTask(Runnable task)
    {
        return runSync(task);
    }

    public static BukkitTask runDeferred(Runnable task)
    {
        return runSync(task);
    }

    /** Runs at once when asked to and on the main thread, otherwise on the next tick. */
    public static void runImmediatelyOrLater(Runnable task, boolean immediately)
    {
        // Off the main thread, immediately is ignored and the task waits for the next tick on the
        // main thread.
        if (immediately && Bukkit.getServer().isPrimaryThread())
            task.run();
        else
            runSync(task);
    }

    public static void run(Runnable task, boolean immediately)
    {
        runImmediatelyOrLater(task, immediately);
    }

    public static BukkitTask runLater(Runnable task)
    {
        // One tick from now.
        return runLater(task, 1L);
    }

    public static BukkitTask runLater(Runnable task, long delay)
    {
        return track(Bukkit.getScheduler().runTaskLater(Main.getInstance(), task, delay));
    }

    /** Later by delay ticks when delayed, otherwise as soon as possible. */
    public static void runLater(Runnable task, long delay, boolean delayed)
    {
        if (delayed)
            runLater(task, delay);
        else
            runImmediatelyOrLater(task, true);
    }

    public static BukkitTask runDelayed(Runnable task, int delay)
    {
        // The int delay is widened to long ticks.
        return runLater(task, delay);
    }

    public static void runDelayed(Runnable task, boolean delayed, int delay)
    {
        runLater(task, delay, delayed);
    }

    public static BukkitTask runAsync(Runnable task)
    {
        return track(Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), task));
    }

    /** A repeating task that receives itself, so it can cancel itself. */
    public static BukkitTask runTimer(Consumer<BukkitRunnable> task, long delay, long period)
    {
        // The task receives its own BukkitRunnable, so it can call cancel() on itself.
        return track(runnable(task).runTaskTimer(Main.getInstance(), delay, period));
    }

    public static BukkitTask runTimerAsync(Consumer<BukkitRunnable> task, long delay, long period)
    {
        return track(runnable(task).runTaskTimerAsynchronously(Main.getInstance(), delay, period));
    }

    public static BukkitTask runRepeating(Consumer<BukkitRunnable> task, long delay, long period)
    {
        return runTimer(task, delay, period);
    }

    public static BukkitTask runRepeating(Runnable task, long period)
    {
        // No initial delay before the first run.
        return track(Bukkit.getScheduler().runTaskTimer(Main.getInstance(), task, 0L, period));
    }

    /** Cancels every pending or repeating task that the given class (or a class nested in it) scheduled. */
    public static void cancelTasks(Class<?> owner)
    {
        // The nest host is used, so tasks scheduled from nested, inner or anonymous classes count
        // as their top-level class's.
        tasksByOwner.getOrDefault(owner.getNestHost(), NONE).forEach(BukkitTask::cancel);
        tasksByOwner.remove(owner.getNestHost());
    }

    private static BukkitRunnable runnable(Consumer<BukkitRunnable> task)
    {
        return new BukkitRunnable()
        {
            @Override
            public void run()
            {
                task.accept(this);
            }
        };
    }

    private static BukkitTask track(BukkitTask task)
    {
        // The owner is the first caller on the stack outside Scheduler and its nested classes,
        // reduced to its nest host; it falls back to Scheduler when no other frame exists.
        Class<?> owner = walker.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c.getNestHost() != Scheduler.class).findFirst()).orElse(Scheduler.class).getNestHost();
        Set<BukkitTask> tasks = tasksByOwner.computeIfAbsent(owner, c -> ConcurrentHashMap.newKeySet());
        // Drops tasks the scheduler no longer has queued, so one-shot tasks do not pile up in the
        // set.
        tasks.removeIf(t -> !Bukkit.getScheduler().isQueued(t.getTaskId()));
        tasks.add(task);
        return task;
    }
}
