/*
 * A non-cancellable furniture event that carries the spawned entity along with its ArmorStandUtil.
 * It overrides getNamespacedID and keeps its own HandlerList.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FurniturePlaceSuccessEvent extends FurnitureEvent
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    public FurniturePlaceSuccessEvent(Player who, Entity entity, ArmorStandUtil internal)
    {
        super(who, entity, internal);
    }

    @Override
    @Nullable
    public String getNamespacedID()
    {
        // This override drops the base class's null guard, so a null internal fails here instead
        // of returning null.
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
        // Paired with getHandlers so that listeners registered for this class receive it.
        return HANDLERS_LIST;
    }
}
