/*
 * Filters the block list of entity and block explosions before the server acts on it. Every custom
 * block is taken out of the list, so vanilla neither breaks it nor drops the base block. The
 * listener then removes the block itself, unless its item sets noExplosion: it clears the chunk
 * data, turns the block to air and drops the item's loot.
 */
package ia.equipment;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.Plugin;

/**
 * Custom blocks in an explosion: those with no_explosion stay; the others are removed with their
 * data and drop their own loot instead of the vanilla block's.
 */
public class ExplosionListener implements Module {
    final PluginCore core;

    public ExplosionListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    void onEntityExplode(EntityExplodeEvent event) {
        handle(event.blockList());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    void onBlockExplode(BlockExplodeEvent event) {
        handle(event.blockList());
    }

    void handle(List<Block> blocks) {
        // Removing through the iterator is what lets the list shrink during the loop without a
        // concurrent modification error.
        for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            Block block = iterator.next();
            if (!PluginCore.isCustomBlock(block))
                continue;
            iterator.remove();
            ChunkFluidData data = core.getChunkData(block);
            CustomBlockItem item = core.getCustomBlockById(data.getBlockIdOf(block));
            if (item != null && item.noExplosion)
                continue;
            data.clearBlock(block);
            block.setType(Material.AIR);
            // A block whose id matches no loaded item is still cleared and set to air, but drops
            // nothing.
            if (item != null)
                ChunkUtil.dropLoot(block.getLocation(), item);
        }
    }
}
