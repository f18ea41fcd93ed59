/*
 * Cancellable player event for placing a custom block. It gives listeners the new block, the block
 * it was placed against, the item in hand and the custom item holder's namespaced id. Values are
 * fixed at construction; only the cancelled flag changes.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ItemHolder;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a custom block is placed; cancelling it stops the placement.
 */
public class CustomBlockPlaceEvent extends PlayerEvent implements Cancellable
{
    /**
     * One list shared by all instances, returned by both getHandlers and the static getHandlerList
     * that Bukkit uses for registration.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final Block block;
    final ItemHolder internal;
    final Block placedAgainst;
    final ItemStack itemInHand;
    /**
     * Starts false until a listener calls setCancelled.
     */
    private boolean isCancelled;

    public CustomBlockPlaceEvent(Player player, Block block, ItemHolder internal, boolean canBuild, Block placedAgainst, BlockState replacedBlockState, ItemStack itemInHand)
    {
        super(player);
        this.block = block;
        this.internal = internal;
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
    }

    public String getNamespacedID()
    {
        // Taken from the holder, not read from the item in hand.
        return internal.getNamespacedID();
    }

    public Block getBlock()
    {
        return block;
    }

    public Block getPlacedAgainst()
    {
        return placedAgainst;
    }

    public ItemStack getItemInHand()
    {
        return itemInHand;
    }

    @Override
    public boolean isCancelled()
    {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean b)
    {
        this.isCancelled = b;
    }

    @Override
    @NotNull
    public HandlerList getHandlers()
    {
        return HANDLERS_LIST;
    }

    /**
     * Bukkit's event registration calls this static method; it returns the same list as
     * getHandlers.
     */
    @NotNull
    public static HandlerList getHandlerList()
    {
        return HANDLERS_LIST;
    }
}
