package ia.equipment;

import ia.nms.recipes.PlayerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class PlayerJoinListener implements Listener
{

    /**
     * Registers itself as an event listener with the plugin on construction.
     */
    public PlayerJoinListener(Plugin plugin)
    {
        EventRegistrar.register(this, plugin);
    }

    /**
     * At MONITOR, skipping cancelled joins, each joining player is handed to
     * PlayerUtils.handleJoin.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        PlayerUtils.handleJoin(event.getPlayer());
    }
}
