/*
 * Cancellable Bukkit player event for breaking a custom block. It carries the block and the custom
 * item holder whose namespaced id it reports, and all instances share one static handler list.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ItemHolder;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a custom block is broken by a player; cancelling it keeps the block.
 */
public class CustomBlockBreakEvent extends PlayerEvent implements Cancellable
{
    /**
     * Bukkit finds listeners through the static getHandlerList, so both it and getHandlers return
     * this one list.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final Block block;
    final ItemHolder internal;
    /**
     * Starts false, so an event that no listener touches stays uncancelled.
     */
    private boolean isCancelled;

    public CustomBlockBreakEvent(Player player, Block block, ItemHolder internal)
    {
        super(player);
        this.block = block;
        this.internal = internal;
    }

    public String getNamespacedID()
    {
        // Delegates to the holder passed at construction.
        return internal.getNamespacedID();
    }

    public Block getBlock()
    {
        return block;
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

    @NotNull
    public static HandlerList getHandlerList()
    {
        return HANDLERS_LIST;
    }
}
