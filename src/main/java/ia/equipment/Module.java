package ia.equipment;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/** A component of the plugin that listens to events: registered with the plugin, unregistered on reload. */
public interface Module extends Listener
{
    default void register(Plugin plugin)
    {
        EventCaller.register(this, plugin);
    }

    default void unregister()
    {
        // Removes the handlers only; cleanup is separate.
        EventCaller.unregister(this);
    }

    /** Releases what the component holds besides its event handlers (packet listeners, tasks...). */
    default void cleanup()
    {
    }
}
