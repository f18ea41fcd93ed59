// Stand-in for the 1.17+ servers' BlockPosition; x, y, z are u(), v(), w() (the 1.20 names).
package net.minecraft.core;

public class BlockPosition {
    private final int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int u() { return x; }
    public int v() { return y; }
    public int w() { return z; }
}
