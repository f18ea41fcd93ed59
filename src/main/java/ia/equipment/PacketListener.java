package ia.equipment;

import ia.nms.packet.PacketSenderRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/** The raw packet sender forgets what it keeps about a player's connection when the player quits. */
public class PacketListener implements Module {
    public PacketListener(Plugin plugin, PluginCore core) {
        register(plugin);
    }

    /**
     * MONITOR runs last, so other quit handlers can still use the connection data.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onQuit(PlayerQuitEvent event) {
        // Before the registry is set up there is nothing to forget.
        if (PacketSenderRegistry.isInitialized())
            PacketSenderRegistry.forget(event.getPlayer());
    }
}
