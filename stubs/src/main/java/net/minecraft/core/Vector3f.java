// Stand-in for the 1.17+ servers' Vector3f (a rotation); its parts are getX/Y/Z in 1.17, b/c/d later.
package net.minecraft.core;

public class Vector3f {
    private final float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
    public float b() { return x; }
    public float c() { return y; }
    public float d() { return z; }
}
