// Stand-in for the 1.17+ servers' ITileEntity: marks the blocks that keep a block entity.
package net.minecraft.world.level.block;

public interface ITileEntity {
}
