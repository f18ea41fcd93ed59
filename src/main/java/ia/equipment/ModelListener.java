package ia.equipment;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

/**
 * A custom item that is not a custom block (or a seed) only borrows its material for its model: it is not
 * placed as that vanilla block. (Player heads are HeadListener's.)
 */
public class ModelListener implements Module {
    final PluginCore core;

    public ModelListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * LOW runs before most handlers, so later handlers with ignoreCancelled skip a placement
     * cancelled here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    void onPlace(BlockPlaceEvent event) {
        Material type = event.getItemInHand().getType();
        // Player heads are left to HeadListener.
        if (type == Material.PLAYER_HEAD)
            return;
        CustomItem item = core.getCustomItem(event.getItemInHand());
        // Block items, crops and custom block items are placed; any other custom item is cancelled
        // so its borrowed material never lands as a block.
        if (item != null && !item.isBlockItem() && !(item instanceof CustomCrop) && !core.isCustomBlockItem(event.getItemInHand()))
            event.setCancelled(true);
    }
}
