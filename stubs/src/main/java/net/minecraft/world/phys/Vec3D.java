// Stand-in for the 1.17+ servers' Vec3D (compile-only: the armor stand code does not run here). x, y, z are the fields
// b, c, d up to 1.18 and c, d, e later, and getX/Y/Z() or b/c/d().
package net.minecraft.world.phys;

public class Vec3D {
    public double b, c, d, e;

    public double getX() { return 0; }
    public double getY() { return 0; }
    public double getZ() { return 0; }
    public double b() { return 0; }
    public double c() { return 0; }
    public double d() { return 0; }
}
