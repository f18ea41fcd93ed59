package ia.equipment;

import org.bukkit.entity.ItemFrame;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.Plugin;

/**
 * Item frames that are furniture are turned by the furniture handling only; the vanilla
 * right-click turn (which would also turn the model) is cancelled once the furniture handling ran.
 */
public class ItemFrameListener implements Module {
    final PluginCore core;

    public ItemFrameListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * HIGHEST runs after lower priorities, so the furniture handling has already turned the model.
     * ignoreCancelled skips clicks another handler already cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    void onInteractEntity(PlayerInteractEntityEvent event) {
        if (event.getRightClicked() instanceof ItemFrame && ArmorStandUtil.isFurniture(event.getRightClicked()))
            event.setCancelled(true);
    }
}
