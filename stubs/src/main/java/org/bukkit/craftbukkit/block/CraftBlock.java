// Stand-in server: a block of a CraftWorld; reads and changes the data its chunk keeps at the position (loading the
// chunk). The running version's org.bukkit.craftbukkit.<version>.block.CraftBlock extends it (constructor (CraftWorld, int, int, int)).
package org.bukkit.craftbukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class CraftBlock implements Block {
    protected final CraftWorld world;
    protected final int x;
    protected final int y;
    protected final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public CraftChunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public Material getType() {
        return getChunk().getData(x, y, z).getMaterial();
    }

    @Override
    public void setType(Material type) {
        setType(type, true);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        setBlockData(CraftBlockData.newData(type), applyPhysics);
    }

    @Override
    public CraftBlockData getBlockData() {
        return getChunk().getData(x, y, z).clone();
    }

    @Override
    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        // applyPhysics is never read, so neighbouring blocks get no physics update, unlike
        // CraftBukkit, where true makes the change update the blocks around it.
        getChunk().setData(x, y, z, data);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public BlockState getState() {
        // Only a jukebox gets its own state class here; any other block, even a chest or a sign,
        // gets the plain snapshot, where CraftBukkit returns the matching state subclass.
        return getType() == Material.JUKEBOX ? new CraftJukebox(this) : new CraftBlockState(this);
    }

    @Override
    public CraftWorld getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public byte getLightLevel() {
        return (byte) world.getLightLevel(x, y, z);
    }

    @Override
    public byte getLightFromSky() {
        return (byte) world.getSkyLight(x, y, z);
    }

    @Override
    public Biome getBiome() {
        return getChunk().getBiome(x, z);
    }

    @Override
    public void setBiome(Biome biome) {
        getChunk().setBiome(x, z, biome);
    }

    @Override
    public boolean isEmpty() {
        return getType().isAir();
    }

    /** Breaks the block as a player digging it would (the stand-in has no loot tables: it drops its own item). */
    @Override
    public boolean breakNaturally(ItemStack tool) {
        // The tool argument is never read, so what drops does not depend on it, unlike Bukkit,
        // where the tool decides the drops.
        Material type = getType();
        if (type.isAir() || isLiquid()) {
            return false;
        }
        setType(Material.AIR);
        if (type.isItem()) {
            world.dropItemNaturally(getLocation(), new ItemStack(type));
        }
        return true;
    }

    @Override
    public boolean isLiquid() {
        Material type = getType();
        return type == Material.WATER || type == Material.LAVA;
    }

    /** Whether entities can move through it: it has no collision (not solid). */
    @Override
    public boolean isPassable() {
        return !getType().isSolid();
    }

    /** A full cube for any block but air (an empty box at the corner). */
    @Override
    public BoundingBox getBoundingBox() {
        int size = isEmpty() ? 0 : 1;
        return new BoundingBox(x, y, z, x + size, y + size, z + size);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x && ((CraftBlock) o).y == y
                && ((CraftBlock) o).z == z;
    }

    @Override
    public int hashCode() {
        return ((y * 31 + x) * 31 + z) * 31 + world.hashCode();
    }

    @Override
    public String toString() {
        return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
    }
}
