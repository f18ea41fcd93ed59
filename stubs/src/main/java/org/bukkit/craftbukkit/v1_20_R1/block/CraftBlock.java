// Stand-in server: the v1_20_R1 block, the common CraftBlock with its server block state (getNMS).
package org.bukkit.craftbukkit.v1_20_R1.block;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.craftbukkit.CraftWorld;

public class CraftBlock extends org.bukkit.craftbukkit.block.CraftBlock {
    public CraftBlock(CraftWorld world, int x, int y, int z) {
        super(world, x, y, z);
    }

    /**
     * Built from the material alone, so block state properties are not kept, unlike the server's.
     */
    public IBlockData getNMS() {
        return new IBlockData(getType());
    }
}
