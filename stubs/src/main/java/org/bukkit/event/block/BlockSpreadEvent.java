// Stand-in for Bukkit's BlockSpreadEvent: a block spreads from a source into a new state (fire, grass, vines, ...).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * This stub's class extends BlockEvent directly, while Bukkit's BlockSpreadEvent extends
 * BlockFormEvent, so here it is not a BlockFormEvent or BlockGrowEvent.
 */
public class BlockSpreadEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Block source;
    private final BlockState newState;
    private boolean cancel;

    public BlockSpreadEvent(Block block, Block source, BlockState newState) {
        super(block);
        this.source = source;
        this.newState = newState;
    }

    public Block getSource() {
        return source;
    }

    public BlockState getNewState() {
        return newState;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
