// Stand-in for Bukkit's Block: one position of a world; reads and changes what the world holds there
// (implemented by org.bukkit.craftbukkit.block.CraftBlock).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public interface Block {
    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    void setBlockData(BlockData data, boolean applyPhysics);

    Block getRelative(int modX, int modY, int modZ);

    Block getRelative(BlockFace face);

    BlockState getState();

    boolean breakNaturally(ItemStack tool);

    World getWorld();

    Chunk getChunk();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    byte getLightLevel();

    byte getLightFromSky();

    Biome getBiome();

    void setBiome(Biome biome);

    boolean isEmpty();

    boolean isLiquid();

    boolean isPassable();

    BoundingBox getBoundingBox();
}
