// Stand-in for the 1.16 server's BlockPosition (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class BlockPosition {
    public BlockPosition(int x, int y, int z) { }
}
