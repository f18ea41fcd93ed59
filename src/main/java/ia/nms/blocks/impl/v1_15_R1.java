/*
 * Implements the bridge for the 1.15 R1 server by casting Bukkit objects to their CraftBukkit
 * classes and querying the underlying server blocks, chunks and world. Category checks read the
 * facade's fieldValues, so they depend on the BlockHelper constructor having filled them by name
 * from this class's material class. Height maps are translated one enum constant to another. Item
 * ids are memoized in the shared idCache, and plant detection uses a fixed material list.
 */
package ia.nms.blocks.impl;

import ia.nms.blocks.BlockCategory;
import ia.nms.blocks.BlockHelper;
import ia.nms.blocks.NmsBridge;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.ITileEntity;
import net.minecraft.server.v1_15_R1.Item;
import net.minecraft.server.v1_15_R1.World;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_15_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;

public class v1_15_R1 implements NmsBridge {
    private BlockHelper facade;

    public v1_15_R1(BlockHelper facade) {
        this.facade = facade;
    }

    @Override
    public Class getNmsMaterialClass() {
        return net.minecraft.server.v1_15_R1.Material.class;
    }

    @Override
    public boolean isBlockInCategory(Block block, BlockCategory category) {
        // Compares the material stored for the category with the material of the block state read
        // from the chunk at the block's coordinates.
        return ((net.minecraft.server.v1_15_R1.Material)facade.fieldValues.get(category)).equals(((CraftChunk) block.getChunk()).getHandle().getType(new BlockPosition(block.getX(), block.getY(), block.getZ())).getMaterial());
    }

    @Override
    public boolean isRaining(Block block) {
        return ((World)((CraftWorld)block.getWorld()).getHandle()).isRainingAt(new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public boolean isTileEntityType(Material material) {
        return CraftMagicNumbers.getBlock(material) instanceof ITileEntity;
    }

    @Override
    public boolean isTileEntity(Block block) {
        // Shifting block coordinates right by 4 gives chunk coordinates, rounding negatives down:
        // x = 17 gives chunk 1 and x = -1 gives chunk -1.
        return ((CraftWorld)block.getWorld()).getHandle()
                .getChunkAt(block.getX() >> 4, block.getZ() >> 4)
                .getType(new BlockPosition(block.getX(), block.getY(), block.getZ())).getBlock() instanceof ITileEntity;

    }

    @Override
    public boolean isReplaceable2(Block block) {
        return ((CraftBlock)block).getNMS().getMaterial().isReplaceable();
    }

    @Override
    public boolean isLiquid2(Block block) {
        return ((CraftBlock)block).getNMS().getMaterial().isLiquid();
    }

    @Override
    public boolean isAirBelow(Block block) {
        // Compares by reference against the AIR constant, using the material of the block directly
        // below.
        return ((CraftBlock)block.getRelative(BlockFace.DOWN)).getNMS().getMaterial() == net.minecraft.server.v1_15_R1.Material.AIR;
    }

    @Override
    public int getHighestBlockY2(Chunk chunk, int x, int z, HeightMap map) {
        return ((CraftChunk)chunk).getHandle().getHighestBlockY(toNmsHeightMapType(map), x, z);
    }

    @Override
    public void bind(BlockHelper facade) {

    }

    public net.minecraft.server.v1_15_R1.HeightMap.Type toNmsHeightMapType(HeightMap map) {
        switch (map) {
        case MOTION_BLOCKING:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.MOTION_BLOCKING;

        case MOTION_BLOCKING_NO_LEAVES:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.MOTION_BLOCKING_NO_LEAVES;

        case OCEAN_FLOOR:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.OCEAN_FLOOR;

        case OCEAN_FLOOR_WG:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.OCEAN_FLOOR_WG;

        case WORLD_SURFACE:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.WORLD_SURFACE;

        case WORLD_SURFACE_WG:
            return net.minecraft.server.v1_15_R1.HeightMap.Type.WORLD_SURFACE_WG;


        // A constant without a case here throws, naming it, instead of returning null.
        default:
            throw new EnumConstantNotPresentException(net.minecraft.server.v1_15_R1.HeightMap.Type.class, map.name());
        }
    }

    @Override
    public int getItemId(Material material) {
        // Item ids are cached per material
        Integer id = (Integer)idCache.get(material);

        // The first call for a material computes and stores its id, and later calls return the
        // cached Integer; for example, two calls for STONE invoke Item.getId once.
        if (id == null) {
            id = Item.getId(CraftMagicNumbers.getItem(material));
            idCache.put(material, id);
        }

        return id;
    }

    /**
     * Holds eleven fixed materials; other plants, such as flowers, are not included.
     */
    List plantMaterials = Arrays.asList(new Material[]{Material.GRASS, Material.FERN, Material.DEAD_BUSH, Material.VINE,
            Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.TALL_GRASS,
            Material.LARGE_FERN, Material.SEAGRASS});

    @Override
    public boolean isPlant(Material material) {
        return plantMaterials.contains(material);
    }
}
