package ia.nms.config;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockIgniteEvent;

public final class TntRules {
    private TntRules() {
    }

    /**
     * Whether fire spreading to the block may ignite it, as the plugins guarding the world decide
     * (they cancel the ignite event).
     */
    public static boolean canIgnite(Block block) {
        // A spread ignite with no igniting block; only the event is fired and no fire is placed.
        BlockIgniteEvent event = new BlockIgniteEvent(block, BlockIgniteEvent.IgniteCause.SPREAD, (Block) null);
        Bukkit.getPluginManager().callEvent(event);
        // Ignition is allowed unless some listener cancelled the event.
        return !event.isCancelled();
    }
}
