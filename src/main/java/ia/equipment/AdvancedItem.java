/*
 * Extends ExtendedItem with two final flags, glowing and hidden. Its first twelve arguments pass
 * straight to the parent constructor in the same order.
 */
package ia.equipment;

import org.bukkit.Material;

public class AdvancedItem extends ExtendedItem {
    public final boolean glowing;
    public final boolean hidden;

    public AdvancedItem(
            final boolean preload,
            final ConfigFile config,
            final String namespace,
            final String id,
            final Material material,
            final int customModelData,
            final int maxStackSize,
            final boolean usesItemGroups,
            final boolean useNoRepairCost,
            final boolean stackable,
            final boolean displayRarityAsColor,
            final double baseModelScale,
            final boolean neverLoseDurability,
            final boolean hides
    ) {
        super(
                preload,
                config,
                namespace,
                id,
                material,
                customModelData,
                maxStackSize,
                usesItemGroups,
                useNoRepairCost,
                stackable,
                displayRarityAsColor,
                baseModelScale
        );
        // glowing takes its value from the neverLoseDurability argument and hidden from hides, so
        // a caller sets each flag by the position of that argument.
        glowing = neverLoseDurability;
        hidden = hides;
    }
}
