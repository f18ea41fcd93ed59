package ia.equipment;

/**
 * Three block coordinates, or a size in blocks along each axis.
 */
public class BlockPos {
    public final int x;
    public final int y;
    public final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String toString() {
        // Written as "x,y,z" without spaces, for example "1,64,-3".
        return x + "," + y + "," + z;
    }
}
