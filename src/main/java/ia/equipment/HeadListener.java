package ia.equipment;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

/**
 * Custom items made on player heads (hats, models) are not placed as head blocks, which would
 * lose what makes them custom.
 */
public class HeadListener implements Module {
    public HeadListener(Plugin plugin) {
        register(plugin);
    }

    /**
     * LOW cancels before plugins at NORMAL and later see the placement.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    void onPlace(BlockPlaceEvent event) {
        Material type = event.getItemInHand().getType();
        // Items of other materials are never touched here.
        if (type != Material.PLAYER_HEAD)
            return;
        CustomItem item = PluginCore.getInstance().getCustomItem(event.getItemInHand());
        // Custom block items made on heads may still be placed. Only non-block custom items are
        // stopped.
        if (item != null && !item.isBlockItem())
            event.setCancelled(true);
    }
}
