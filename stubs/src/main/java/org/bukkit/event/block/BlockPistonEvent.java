// Stand-in for Bukkit's BlockPistonEvent: a piston moves.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {
    private boolean cancel;

    /**
     * direction is dropped here; Bukkit keeps it for getDirection.
     */
    public BlockPistonEvent(Block block, BlockFace direction) {
        super(block);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
