/*
 * Carries a furniture break through Bukkit's event system. The constructor passes the player,
 * entity and furniture behaviour to FurnitureEvent. Listeners may set the cancel flag, which
 * starts false, and the code that fires the event reads isCancelled once every listener has run.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a player breaks furniture; cancelling it keeps the furniture.
 */
public class FurnitureBreakEvent extends FurnitureEvent implements Cancellable
{
    /**
     * One list is shared by every instance; Bukkit reaches it through the static getHandlerList,
     * and getHandlers returns the same object.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean isCancelled = false;

    public FurnitureBreakEvent(Player who, Entity bukkitEntity, ArmorStandUtil internal)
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
        return HANDLERS_LIST;
    }

    @NotNull
    public static HandlerList getHandlerList()
    {
        return HANDLERS_LIST;
    }
}
