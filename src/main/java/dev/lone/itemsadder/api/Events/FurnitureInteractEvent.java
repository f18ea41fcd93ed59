/*
 * A cancellable player event for an interaction with a furniture entity. It inherits the entity
 * and ID accessors from FurnitureEvent and adds only a cancel flag and its own HandlerList, so
 * listeners register for this class on its own.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class FurnitureInteractEvent extends FurnitureEvent implements Cancellable
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    /**
     * Starts false; each setCancelled overwrites it, so the value left by the last listener is the
     * one the caller reads.
     */
    private boolean isCancelled = false;

    public FurnitureInteractEvent(Player who, Entity bukkitEntity, ArmorStandUtil internal)
    {
        super(who, bukkitEntity, internal);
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
        // Separate from the lists of the other furniture events, so a listener for one does not
        // receive the others.
        return HANDLERS_LIST;
    }

    @NotNull
    public static HandlerList getHandlerList()
    {
        return HANDLERS_LIST;
    }
}
