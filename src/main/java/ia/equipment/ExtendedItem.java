package ia.equipment;

import org.bukkit.Material;

/**
 * Adds the stackable, damageable and scale flags to DurabilityItem. The first nine arguments pass
 * through to the parent unchanged and in the same order.
 */
public class ExtendedItem extends DurabilityItem {
    public final boolean stackable;
    public final boolean damageable;
    public final double scale;


    public ExtendedItem(
            final boolean step,
            final ConfigFile file,
            final String namespace,
            final String name,
            final Material material,
            final int rng,
            final int uses,
            final boolean inventory,
            final boolean formatted,
            final boolean stackable,
            final boolean damageable,
            final double scale
    ) {
        super(
                step,
                file,
                namespace,
                name,
                material,
                rng,
                uses,
                inventory,
                formatted
        );
        this.stackable = stackable;
        this.damageable = damageable;
        this.scale = scale;
    }
}
