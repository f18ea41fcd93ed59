/*
 * A shared base for player events about a furniture entity: it holds the Bukkit entity and the
 * ArmorStandUtil that subclass constructors pass up. getFurniture looks up a CustomFurniture from
 * the spawned entity, and getNamespacedID reads the ID from the ArmorStandUtil definition.
 */
package dev.lone.itemsadder.api.Events;

import dev.lone.itemsadder.api.CustomFurniture;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

abstract class FurnitureEvent extends PlayerEvent
{
    final Entity bukkitEntity;
    final ArmorStandUtil internal;

    public FurnitureEvent(Player who, Entity bukkitEntity, ArmorStandUtil internal)
    {
        super(who);
        this.bukkitEntity = bukkitEntity;
        this.internal = internal;
    }

    @Nullable
    public CustomFurniture getFurniture()
    {
        // A fresh lookup on every call; the result is not stored, so two calls can return
        // different wrapper objects.
        return CustomFurniture.byAlreadySpawned(bukkitEntity);
    }

    @Nullable
    public String getNamespacedID()
    {
        // A null internal yields a null ID instead of throwing.
        if (internal == null)
        {
            return null;
        }
        return internal.definition.namespacedId;
    }

    public Entity getBukkitEntity()
    {
        return bukkitEntity;
    }
}
