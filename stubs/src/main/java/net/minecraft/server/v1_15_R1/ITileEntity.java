// Stand-in for the 1.15 server's ITileEntity: marks the blocks that keep a tile entity.
package net.minecraft.server.v1_15_R1;

public interface ITileEntity {
}
