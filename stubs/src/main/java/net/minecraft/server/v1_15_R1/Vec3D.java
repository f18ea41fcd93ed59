// Stand-in for the 1.15 server's Vec3D.
package net.minecraft.server.v1_15_R1;

public class Vec3D {
    public final double x, y, z;

    public Vec3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
