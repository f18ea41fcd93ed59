package ia.equipment;

/**
 * Three coordinates of a model file: a position or offset (in pixels), a rotation (degrees) or a
 * scale.
 */
public class Vector3 {
    public final float x;
    public final float y;
    public final float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Written as "[x, y, z]", e.g. "[1.0, 0.5, 0.0]".
     */
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
