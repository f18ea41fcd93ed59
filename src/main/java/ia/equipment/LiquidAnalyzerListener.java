package ia.equipment;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.plugin.Plugin;

/** Follows custom liquids as they flow: a block a custom liquid flows into holds that liquid too. */
public class LiquidAnalyzerListener implements Module {
    final PluginCore core;

    public LiquidAnalyzerListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * MONITOR with ignoreCancelled sees only flows that will happen, after every other handler
     * decided.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onFlow(BlockFromToEvent event) {
        Block from = event.getBlock();
        if (!from.isLiquid() || !PluginCore.hasFluid(from))
            return;
        // The target gets the source's custom block id, so the custom liquid keeps its own id as
        // it spreads.
        core.getChunkData(event.getToBlock()).setBlockType(event.getToBlock(), core.getChunkData(from).getBlockIdOf(from));
    }
}
