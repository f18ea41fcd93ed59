package ia.equipment;

import org.bukkit.entity.EntityType;

/** Item behaviour "spawn_egg": the entity it spawns, or a disguised (legacy custom) mob. */
public class SpawnEggData
{
    public final EntityType entityType;
    public final DisguiseConfig disguise;

    public SpawnEggData(EntityType entityType, DisguiseConfig disguise)
    {
        this.entityType = entityType;
        this.disguise = disguise;
    }

    /**
     * A disguise makes the egg disguised whatever entityType holds.
     */
    public boolean isDisguised()
    {
        return disguise != null;
    }

    public DisguiseConfig getDisguise()
    {
        return disguise;
    }
}
