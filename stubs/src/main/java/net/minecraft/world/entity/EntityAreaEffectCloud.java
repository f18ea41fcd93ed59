// Stand-in for the 1.17+ servers' EntityAreaEffectCloud: on v1_20_R1 it keeps the radius set (a(float)) and gives it back
// (bx()); its other members only compile for the other versions.
package net.minecraft.world.entity;

import net.minecraft.world.level.World;

public class EntityAreaEffectCloud extends Entity {
    public int R, S, ag;
    private float radius;

    public EntityAreaEffectCloud(World world, double x, double y, double z) { super(world, x, y, z); }

    public void setDuration(int i) { }
    public void setWaitTime(int i) { }
    public void setRadius(float f) { }
    public void setColor(int i) { }
    public void b(int i) { }
    public void d(int i) { }
    public void a(float f) { radius = f; }
    public void a(int i) { }
    public float bl() { return 0; }
    public float bq() { return 0; }
    public float bt() { return 0; }
    public float bw() { return 0; }
    public float bv() { return 0; }
    public float bx() { return radius; }
}
