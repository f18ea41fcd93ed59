package ia.equipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;

/** A custom fire: vanilla fire whose age (1-15) is the block id, recorded as this item where it burns. */
public class CustomFire extends BlockItem
{
    public final int fireAge;
    /** The fire is its own placed model. */
    public final CustomFire placedModel = this;

    public CustomFire(boolean visible, ConfigFile config, String namespace, String id, Material material, int blockId)
    {
        super(visible, config, namespace, id, material, PlacementType.FIRE);
        // The block id is used directly as the age. Ageable.setAge throws for a value outside 0 to
        // the maximum age.
        this.fireAge = blockId;
    }

    @Override
    public boolean placeAt(Block block, boolean physics)
    {
        // Only air or existing fire is replaced. Otherwise nothing changes and false is returned.
        if (!block.getType().isAir() && block.getType() != Material.FIRE)
            return false;
        Ageable fire = (Ageable) Bukkit.createBlockData(Material.FIRE);
        fire.setAge(fireAge);
        block.setBlockData(fire, physics);
        // Recorded only after the fire is set, so the chunk data never names a block that failed
        // to place.
        PluginCore.getInstance().getChunkData(block).setBlockType(block, getNamespacedID());
        return true;
    }
}
