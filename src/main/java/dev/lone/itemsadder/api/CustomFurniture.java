package dev.lone.itemsadder.api;

import ia.equipment.ArmorStandUtil;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.Nullable;

/**
 * A furniture entity already spawned in the world.
 */
public class CustomFurniture
{
    private final Entity entity;

    private CustomFurniture(Entity entity)
    {
        this.entity = entity;
    }

    /**
     * Null when the entity is not a furniture.
     */
    @Nullable
    public static CustomFurniture byAlreadySpawned(Entity entity)
    {
        // The wrapper is made only after the furniture check, so every instance holds a furniture
        // entity; null input gives null.
        return entity != null && ArmorStandUtil.isFurniture(entity) ? new CustomFurniture(entity) : null;
    }

    public Entity getEntity()
    {
        return entity;
    }
}
