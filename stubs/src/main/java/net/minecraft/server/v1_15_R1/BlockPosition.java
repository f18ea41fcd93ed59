// Stand-in for the 1.15 server's BlockPosition.
package net.minecraft.server.v1_15_R1;

/**
 * Equal only if identical, unlike the server's coordinate-wise equals.
 */
public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
