package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;

/** A custom item that is placed in the world as a custom block of some placement type. */
public abstract class BlockItem extends CustomItem
{
    public final PlacementType blockType;

    /**
     * Visibility, config, namespace, id and material go unchanged to CustomItem; only the
     * placement type is kept here.
     */
    public BlockItem(boolean visible, ConfigFile config, String namespace, String id, Material material, PlacementType blockType)
    {
        super(visible, config, namespace, id, material);
        this.blockType = blockType;
    }

    /** Places the block, recorded as this item, at the given block; false if it could not. */
    public abstract boolean placeAt(Block block, boolean physics);
}
