// Stand-in server: the scheduler. Sync tasks run on the main thread, one tick every 50 ms; async tasks run on a pool
// once their delay (counted in ticks) has passed.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final PriorityQueue<Task> pending = new PriorityQueue<>((a, b) -> a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id));
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Every pool thread gets the same name here, where CraftBukkit numbers its scheduler threads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    CraftScheduler(CraftServer server) {
        this.server = server;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Runs on the main thread once per tick. */
    void mainThreadHeartbeat(long tick) {
        currentTick = tick;
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            while (!pending.isEmpty() && pending.peek().nextRun <= tick) {
                due.add(pending.poll());
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                tasks.remove(task.id);
                continue;
            }
            if (task.sync) {
                task.running = true;
                try {
                    task.run();
                } catch (Throwable t) {
                    server.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getDescription().getFullName() + " generated an exception", t);
                } finally {
                    task.running = false;
                }
                reschedule(task, tick);
            } else {
                pool.execute(() -> {
                    task.running = true;
                    try {
                        task.run();
                    } catch (Throwable t) {
                        server.getLogger().log(Level.WARNING, "Plugin " + task.owner.getDescription().getFullName() + " generated an exception while executing task " + task.id, t);
                    } finally {
                        task.running = false;
                    }
                    reschedule(task, currentTick);
                });
            }
        }
    }

    private void reschedule(Task task, long tick) {
        if (task.period > 0 && !task.cancelled) {
            task.nextRun = tick + task.period;
            synchronized (pending) {
                pending.add(task);
            }
        } else {
            tasks.remove(task.id);
        }
    }

    void shutdown() {
        synchronized (pending) {
            pending.clear();
        }
        tasks.clear();
        pool.shutdownNow();
    }

    private Task schedule(Plugin plugin, Object body, boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        // CraftBukkit throws IllegalPluginAccessException for a disabled plugin; this stub throws
        // IllegalStateException.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(ids.getAndIncrement(), plugin, body, sync, period <= 0 ? 0 : period);
        task.nextRun = currentTick + Math.max(delay, 0);
        tasks.put(task.id, task);
        synchronized (pending) {
            pending.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public void runTask(Plugin plugin, Consumer<BukkitTask> task) {
        schedule(plugin, task, true, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period == 0 ? 1 : period); // a timer with period 0 runs every tick
    }

    @Override
    public void runTaskTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        schedule(plugin, task, true, delay, period == 0 ? 1 : period);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, period == 0 ? 1 : period);
    }

    @Override
    public void runTaskTimerAsynchronously(Plugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        schedule(plugin, task, false, delay, period == 0 ? 1 : period);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        runTask(plugin, () -> {
            try {
                future.complete(task.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks.values()) {
            if (task.owner.equals(plugin)) {
                cancelTask(task.id);
            }
        }
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        Task task = tasks.get(taskId);
        return task != null && task.running;
    }

    @Override
    public boolean isQueued(int taskId) {
        Task task = tasks.get(taskId);
        return task != null && !task.cancelled;
    }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Object body;
        final boolean sync;
        final long period;
        volatile long nextRun;
        volatile boolean cancelled;
        volatile boolean running;

        Task(int id, Plugin owner, Object body, boolean sync, long period) {
            this.id = id;
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
        }

        @SuppressWarnings("unchecked")
        void run() {
            if (body instanceof Runnable) {
                ((Runnable) body).run();
            } else {
                ((Consumer<BukkitTask>) body).accept(this);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }
}
