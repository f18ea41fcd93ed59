// Stand-in for Bukkit's BlockState: a snapshot of a block, written back by update()
// (implemented by org.bukkit.craftbukkit.block.CraftBlockState).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();

    Material getType();

    void setType(Material type);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    World getWorld();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    boolean update();

    boolean update(boolean force);

    boolean update(boolean force, boolean applyPhysics);
}
