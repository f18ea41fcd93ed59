/*
 * A cancellable player event about placing furniture, described only by an ArmorStandUtil. Unlike
 * the FurnitureEvent subclasses, it extends PlayerEvent directly and carries no Bukkit entity, so
 * it offers no getFurniture or getBukkitEntity. The cancel flag starts false, and the class keeps
 * its own HandlerList.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FurniturePlaceEvent extends PlayerEvent implements Cancellable
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final ArmorStandUtil internal;
    private boolean isCancelled;

    public FurniturePlaceEvent(Player who, ArmorStandUtil internal)
    {
        super(who);
        this.internal = internal;
        // Set explicitly to false; setCancelled is the only other writer.
        this.isCancelled = false;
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

    @Nullable
    public String getNamespacedID()
    {
        // Has no null check, unlike FurnitureEvent.getNamespacedID, so internal must be non-null
        // here; the constructor does not check it.
        return internal.definition.namespacedId;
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
        // Bukkit calls this static method to find where listeners of this event type are
        // registered.
        return HANDLERS_LIST;
    }
}
