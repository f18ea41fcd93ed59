package ia.equipment;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.plugin.Plugin;

/** A custom liquid taken with a bucket is gone from its block: the block forgets the liquid. */
public class LiquidBucketListener implements Module {
    final PluginCore core;

    public LiquidBucketListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * MONITOR with ignoreCancelled: the liquid is only forgotten once no other handler can still
     * cancel the fill.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onBucketFill(PlayerBucketFillEvent event) {
        Block block = event.getBlockClicked();
        // Only a block that holds a custom liquid has an entry to clear; the clicked block is
        // checked for null first.
        if (block != null && PluginCore.hasFluid(block))
            core.getChunkData(block).clearBlock(block);
    }
}
