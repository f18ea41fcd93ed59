package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.Plugin;

/** Once a player's resource pack is loaded their inventory is sent again, so it is drawn with the custom models. */
public class RenderManager implements Module {
    public RenderManager(Plugin plugin) {
        register(plugin);
    }

    @EventHandler
    void onPackStatus(PlayerResourcePackStatusEvent event) {
        if (event.getStatus() == PlayerResourcePackStatusEvent.Status.SUCCESSFULLY_LOADED)
            event.getPlayer().updateInventory();
    }
}
