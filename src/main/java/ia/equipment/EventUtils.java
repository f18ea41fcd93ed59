/*
 * Static shortcuts over EventCaller: registerListener hands the listener to register, and the
 * three shouldSkip checks pass their block break, block place or interact event to the same
 * isOwnEvent test, so they differ only in the event type they accept.
 */
package ia.equipment;

import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

/** The plugin's event helper under another name (see EventCaller). */
public class EventUtils extends EventCaller
{
    public static void registerListener(Listener listener, Plugin plugin)
    {
        register(listener, plugin);
    }

    public static boolean shouldSkipBreak(BlockBreakEvent event)
    {
        return isOwnEvent(event);
    }

    public static boolean shouldSkipPlace(BlockPlaceEvent event)
    {
        return isOwnEvent(event);
    }

    public static boolean shouldSkipInteract(PlayerInteractEvent event)
    {
        return isOwnEvent(event);
    }
}
