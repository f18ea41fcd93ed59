/*
 * Answers block and item queries for the 1.20 server by casting Bukkit worlds, blocks and chunks
 * to their server handles and calling the server's own methods. Category checks are not supported
 * and always throw. Item ids are looked up once per material and then served from idCache.
 */
package ia.nms.blocks.impl;

import ia.nms.blocks.BlockCategory;
import ia.nms.blocks.BlockHelper;
import ia.nms.blocks.NmsBridge;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.ITileEntity;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftMagicNumbers;

public class v1_20_R1 implements NmsBridge {
    /**
     * 1.20 blocks have no material: what it told (liquid, replaceable, air) is on the block state, which has no
     * constant named after a category, so BlockHelper maps none.
     */
    @Override
    public Class getNmsMaterialClass() {
        // This class is returned in place of a material class, so callers that resolve constants
        // from it find none.
        return IBlockData.class;
    }

    @Override
    public boolean isBlockInCategory(Block block, BlockCategory category) {
        // Callers must avoid category checks on this version and use the dedicated replaceable,
        // liquid and air checks instead.
        throw new UnsupportedOperationException("1.20 blocks have no material category: " + category);
    }

    @Override
    public boolean isRaining(Block block) {
        // The world handle answers for a server block position built from the block's coordinates.
        return ((CraftWorld)block.getWorld()).getHandle().t(new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public boolean isTileEntityType(Material material) {
        // A material is counted as a tile entity type when its server block implements
        // ITileEntity.
        return CraftMagicNumbers.getBlock(material) instanceof ITileEntity;
    }

    @Override
    public boolean isTileEntity(Block block) {
        return ((CraftBlock)block).getNMS().b() instanceof ITileEntity;
    }

    @Override
    public boolean isReplaceable2(Block block) {
        // The result comes straight from the block's server state, with nothing extra computed
        // here.
        return ((CraftBlock)block).getNMS().p();
    }

    @Override
    public boolean isLiquid2(Block block) {
        return ((CraftBlock)block).getNMS().l();
    }

    @Override
    public boolean isAirBelow(Block block) {
        // The block directly below is tested, not the given block.
        return ((CraftBlock)block.getRelative(BlockFace.DOWN)).getNMS().i();
    }

    @Override
    public int getHighestBlockY2(Chunk chunk, int x, int z, HeightMap map) {
        // The server's height map types carry the Bukkit names.
        return ((CraftWorld)chunk.getWorld()).getHandle().d(chunk.getX(), chunk.getZ())
                .a(net.minecraft.world.level.levelgen.HeightMap.Type.valueOf(map.name()), x, z);
    }

    @Override
    public void bind(BlockHelper facade) {

    }

    @Override
    public int getItemId(Material material) {
        // Item ids are cached per material
        Integer id = (Integer)idCache.get(material);

        if (id == null) {
            // On a miss the id is computed and stored, so each later call for that material skips
            // the server lookup.
            id = Item.a(CraftMagicNumbers.getItem(material));
            idCache.put(material, id);
        }

        return id;
    }

    /**
     * This is a fixed list of 11 plant materials that is searched linearly on each isPlant call.
     */
    List plantMaterials = Arrays.asList(new Material[]{Material.GRASS, Material.FERN, Material.DEAD_BUSH, Material.VINE,
            Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.TALL_GRASS,
            Material.LARGE_FERN, Material.SEAGRASS});

    @Override
    public boolean isPlant(Material material) {
        return plantMaterials.contains(material);
    }
}
