/*
 * A Bukkit event that carries the entity that died plus one optional source for its ID: a
 * deprecated CustomEntityInstance or an EntityInstance renderer, depending on which constructor
 * built it. Listeners are found through the one static HandlerList that both getHandlers and
 * getHandlerList return. getNamespacedID asks internal first, then the renderer, and returns null
 * when neither is set. getKiller asks Bukkit for the killer only when the dead entity is a
 * LivingEntity.
 */
package dev.lone.itemsadder.api.Events;

import ia.equipment.CustomEntityInstance;
import ia.equipment.EntityInstance;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomEntityDeathEvent extends Event
{
    @Deprecated
    @Nullable
    protected CustomEntityInstance internal;
    protected final Entity entity;
    @Nullable
    private EntityInstance renderer;
    /**
     * One list shared by every instance of this class, because Bukkit reaches it through the
     * static getHandlerList.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    @Deprecated
    public CustomEntityDeathEvent(Entity entity, @Nullable CustomEntityInstance customEntity)
    {
        this.internal = customEntity;
        this.entity = entity;
    }

    public CustomEntityDeathEvent(Entity entity, @Nullable EntityInstance renderer)
    {
        this.entity = entity;
        this.renderer = renderer;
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

    public String getNamespacedID()
    {
        // Each constructor fills only one of internal and renderer and leaves the other null, so
        // the order of these checks only matters if a subclass sets both.
        if (this.internal != null)
        {
            return internal.definition.type.getNamespacedID();
        }
        else if (this.renderer != null)
        {
            return renderer.getNamespacedID();
        }
        return null;
    }

    public Entity getEntity()
    {
        return entity;
    }

    @Nullable
    public Entity getKiller()
    {
        // Entities that are not living have no killer to look up, so the result is null for them.
        if (this.entity instanceof LivingEntity)
        {
            return ((LivingEntity) this.entity).getKiller();
        }
        return null;
    }
}
