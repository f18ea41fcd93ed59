/*
 * Cancellable player event for clicking a placed custom block. It carries the click action, the
 * item used, the clicked block and face, the hand, and the custom item holder. All values are
 * fixed at construction; only the cancelled flag changes.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ItemHolder;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fired when a player clicks a placed custom block; cancelling it stops the interaction.
 */
public class CustomBlockInteractEvent extends PlayerEvent implements Cancellable
{
    /**
     * Bukkit finds listeners through the static getHandlerList, so both it and getHandlers return
     * this one shared list.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final Action action;
    final ItemStack item;
    final Block blockClicked;
    final BlockFace blockFace;
    final EquipmentSlot hand;
    /**
     * Public, so code outside the package can reach the holder itself, not only the id that
     * getNamespacedID returns.
     */
    public final ItemHolder internal;
    /**
     * Starts false until a listener calls setCancelled.
     */
    private boolean isCancelled;

    public CustomBlockInteractEvent(Player player, Action action, @Nullable ItemStack item, Block blockClicked, BlockFace blockFace, EquipmentSlot hand, ItemHolder internal)
    {
        super(player);
        this.action = action;
        this.item = item;
        this.blockClicked = blockClicked;
        this.blockFace = blockFace;
        this.hand = hand;
        this.internal = internal;
    }

    public String getNamespacedID()
    {
        return internal.getNamespacedID();
    }

    public Action getAction()
    {
        return action;
    }

    /**
     * May be null, as the constructor's annotation allows, so listeners check it before use.
     */
    @Nullable
    public ItemStack getItem()
    {
        return item;
    }

    public Block getBlockClicked()
    {
        return blockClicked;
    }

    public BlockFace getBlockFace()
    {
        return blockFace;
    }

    public EquipmentSlot getHand()
    {
        return hand;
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
