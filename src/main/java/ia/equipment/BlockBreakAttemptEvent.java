package ia.equipment;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired synchronously, so listeners run on the calling thread before the break continues. The
 * block store is fixed at construction and cannot be swapped by a listener.
 */
public class BlockBreakAttemptEvent extends Event implements Cancellable {
    Player player;
    Block block;
    ItemHolder customBlock;
    final ChunkFluidData blockStore;
    private static final HandlerList handlers = new HandlerList();
    private boolean isCancelled;
    /**
     * Auto-drop defaults to true, so loot is dropped unless a listener turns it off.
     */
    private boolean autoDrop = true;
    /**
     * Starts false and is set to true only when shears drop the loot of a shearable block.
     */
    private boolean dropItems;

    /**
     * Called before an ItemsAdder custom block is broken.<br>
     * You can use it to obtain information about the custom block, and to cancel the event.<br>
     * If this event is not cancelled, the custom block will be broken soon after.
     *
     * @param player      The player breaking the custom block
     * @param block       The custom block
     * @param customBlock ItemsAdder custom block object
     * @param blockStore  ItemsAdder chunk data for this block
     */
    public BlockBreakAttemptEvent(Player player, Block block, ItemHolder customBlock, ChunkFluidData blockStore) {
        // Passing false marks the event as synchronous, which Bukkit requires for events fired on
        // the main thread.
        super(false);
        this.player = player;
        this.block = block;
        this.customBlock = customBlock;
        this.isCancelled = false;
        this.blockStore = blockStore;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public ItemHolder getCustomBlock() {
        return customBlock;
    }

    public void setCustomBlock(ItemHolder customBlock) {
        this.customBlock = customBlock;
    }

    public ChunkFluidData getBlockStore() {
        return blockStore;
    }

    public void setAutoDrop(boolean autoDrop) {
        this.autoDrop = autoDrop;
    }

    public boolean isAutoDrop() {
        return autoDrop;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    public boolean isDropItems() {
        return dropItems;
    }
}
