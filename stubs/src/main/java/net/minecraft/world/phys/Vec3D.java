// Stand-in for the 1.17+ servers' Vec3D. x, y, z are the fields b, c, d up to 1.18 and c, d, e later (the later layout
// is kept: only 1.20 runs the armor stand code), and getX/Y/Z() or b/c/d().
package net.minecraft.world.phys;

public class Vec3D {
    public double b, c, d, e;

    public Vec3D(double x, double y, double z) {
        c = x;
        d = y;
        e = z;
    }

    /**
     * These getters all give 0 here, while the server's accessors give the coordinates.
     */
    public double getX() { return 0; }
    public double getY() { return 0; }
    public double getZ() { return 0; }
    public double b() { return 0; }
    public double c() { return 0; }
    public double d() { return 0; }
}
