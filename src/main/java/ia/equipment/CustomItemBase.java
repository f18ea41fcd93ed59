/*
 * Gathers the many placement entry points of a custom block into a few abstract methods that each
 * subclass implements, and adds the placement type, a preload flag and two inner helpers.
 * BlockBehaviour holds placement flags and a break hook; Display resends the world's block state
 * to a player. Static checks tell which vanilla materials carry custom blocks.
 */
package ia.equipment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Base of the custom blocks shown as vanilla block states (ItemHolder): placement, behaviour and display. */
public abstract class CustomItemBase extends BlockItem
{
    public final PlacementType placementType;
    public boolean preload;
    public final BlockBehaviour behaviour = new BlockBehaviour();
    public final Display display = new Display();

    public CustomItemBase(boolean visible, ConfigFile config, String namespace, String id, Material material, PlacementType placementType)
    {
        super(visible, config, namespace, id, material, placementType);
        this.placementType = placementType;
    }

    public abstract boolean placeAtLocation(Location location);

    public abstract boolean placeBlock(Block block);

    public abstract boolean placeExact(Block block);

    public abstract boolean placeDirect(Block block, boolean silent);

    public abstract boolean placeWithoutPlayer(Block block);

    public abstract boolean placeChecked(Block block, boolean checkBlocks);

    public abstract boolean placeAt(Player player, Location location, boolean z, boolean silent);

    /**
     * The physics flag of the BlockItem contract is passed on as placeChecked's checkBlocks
     * argument.
     */
    @Override
    public boolean placeAt(Block block, boolean physics)
    {
        return placeChecked(block, physics);
    }

    public boolean placeAt(Block block)
    {
        return placeBlock(block);
    }

    /**
     * Goes through placeAt(Block, boolean), so placeBlock(block, p) ends in placeChecked(block,
     * p), while the one-argument placeBlock is the subclass's own.
     */
    public boolean placeBlock(Block block, boolean physics)
    {
        return placeAt(block, physics);
    }

    public boolean place(Block block)
    {
        return placeBlock(block);
    }

    public boolean place(Player player, Location location, boolean z, boolean silent)
    {
        return placeAt(player, location, z, silent);
    }

    /** Blocks that drop only when broken with an allowed tool. */
    public boolean hasDropRequirements()
    {
        return false;
    }

    /**
     * An overload, not an override of Object.equals: it is chosen only when the argument's static
     * type is CustomItemBase.
     */
    public boolean equals(CustomItemBase other)
    {
        return isSameDefinition(other);
    }

    public static boolean isCustomBlockMaterial(Block block)
    {
        return ItemHolder.isNoteOrMushroomBlock(block.getType());
    }

    public static boolean isRealMaterial(Material material)
    {
        return ItemHolder.isMushroomMaterial(material);
    }

    public static boolean isRealNoteMaterial(Material material)
    {
        return material == Material.NOTE_BLOCK;
    }

    public static boolean isRealTransparentMaterial(Material material)
    {
        return material == Material.CHORUS_PLANT;
    }

    /** Where the block may be placed, and what happens when it is broken. */
    public class BlockBehaviour
    {
        public boolean canFloat, placeableOnWater, placeableOnLava;

        /**
         * Only blocks that are ItemHolder instances play the removal sound, with a null player;
         * other subclasses do nothing. It reaches the block through CustomItemBase.this, as
         * BlockBehaviour is an inner class.
         */
        public void onBroken(Location location)
        {
            if (CustomItemBase.this instanceof ItemHolder)
                ((ItemHolder) CustomItemBase.this).sound.onFurnitureRemoved(null, location);
        }
    }

    /** What a player sees at a placed block: the block state the world holds there. */
    public class Display
    {
        /**
         * Sends the block data the world currently holds, so a player who was shown something else
         * sees the real block again.
         */
        public void show(Player player, Location location)
        {
            player.sendBlockChange(location, location.getBlock().getBlockData());
        }

        public void hide(Player player, Location location)
        {
            player.sendBlockChange(location, location.getBlock().getBlockData());
        }
    }
}
