package ia.equipment;

/**
 * A point in a world (x, y, z), e.g. where an entity shown through packets stands.
 */
public class Position {
    public final double x;
    public final double y;
    public final double z;

    public Position(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    /**
     * The coordinates are final, so the copy is an equal but separate object.
     */
    public Position copy() {
        return new Position(x, y, z);
    }

    @Override
    public String toString() {
        // Example: "[1.0, 64.5, -3.0]".
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
