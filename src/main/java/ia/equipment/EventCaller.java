package ia.equipment;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

/**
 * Registers the plugin's listeners and fires events. An event fired through callEvent counts as the plugin's own
 * while it is dispatched: the plugin's listeners skip such events (check, shouldIgnore, isOwnEvent...), so a test
 * event fired to ask protection plugins (a fake block break or place) does not trigger the plugin's own behaviour.
 * EventRegistrar, EventUtils and Listeners are the same helper under other names.
 */
public class EventCaller
{
    /**
     * Identity set: only the very event object fired counts, not an equal one; synchronized
     * because events may be fired from several threads.
     */
    private static final Set<Event> ownEvents = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static void register(Listener listener, Plugin plugin)
    {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void registerEvents(Listener listener, Plugin plugin)
    {
        register(listener, plugin);
    }

    /** Removes every handler of the listener; anything that is not a registered listener (or null) is ignored. */
    public static void unregister(Object listener)
    {
        if (listener instanceof Listener)
            HandlerList.unregisterAll((Listener) listener);
    }

    /**
     * Fires the event and tells whether it went through (true unless a listener cancelled it). A synchronous event
     * fired off the main thread is handed to the main thread and reported as not cancelled.
     */
    public static boolean callEvent(Event event)
    {
        // Bukkit rejects a synchronous event from another thread, so it is fired again on the main
        // thread and callers get true before any listener runs.
        if (!event.isAsynchronous() && !Bukkit.getServer().isPrimaryThread())
        {
            Scheduler.runSync(() -> callEvent(event));
            return true;
        }
        // Marked before dispatch, so the plugin's own listeners see it as their own during
        // callEvent.
        ownEvents.add(event);
        try
        {
            Bukkit.getPluginManager().callEvent(event);
        }
        finally
        {
            // Removed in finally, so a listener that throws does not leave the event, and
            // shouldSkip, marked for good.
            ownEvents.remove(event);
        }
        // An event that cannot be cancelled always counts as gone through.
        return !(event instanceof Cancellable) || !((Cancellable) event).isCancelled();
    }

    public static boolean call(Event event)
    {
        return callEvent(event);
    }

    /** In a block listener: true when the event is one the plugin fired itself, so the listener leaves it alone. */
    public static boolean call(BlockPlaceEvent event)
    {
        return isOwnEvent(event);
    }

    public static boolean call(BlockBreakEvent event)
    {
        return isOwnEvent(event);
    }

    public static boolean isOwnEvent(Event event)
    {
        return ownEvents.contains(event);
    }

    public static boolean check(Event event)
    {
        return isOwnEvent(event);
    }

    public static boolean shouldIgnore(Event event)
    {
        return isOwnEvent(event);
    }

    /** True while the plugin is dispatching one of its own events, e.g. for an item callback run from it. */
    public static boolean shouldSkip()
    {
        // True while any own event is dispatched on any thread, not only the calling one.
        return !ownEvents.isEmpty();
    }
}
