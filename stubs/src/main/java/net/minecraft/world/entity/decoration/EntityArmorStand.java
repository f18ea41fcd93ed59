// Stand-in for the 1.17+ servers' EntityArmorStand; bK/bH, bF/bC, bG/bD are the head and right-arm pose entries of the
// versions (1.20's bG/bD, indexes 16 and 19, are tracked: d() and a() set them; the others are compile-only).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Vector3f;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.World;

public class EntityArmorStand extends Entity {
    public static final DataWatcherObject<Vector3f> bK = null, bH = null, bF = null, bC = null;
    public static final DataWatcherObject<Vector3f> bG = new DataWatcherObject<>(16), bD = new DataWatcherObject<>(19);

    public EntityArmorStand(World world, double x, double y, double z) {
        super(world, x, y, z);
        aj().define(bG.a(), new Vector3f(0, 0, 0));
        aj().define(bD.a(), new Vector3f(-15, 0, 10));
    }

    public void setBasePlate(boolean b) { }
    public void setMarker(boolean b) { }
    public void s(boolean b) { }
    public void t(boolean b) { }
    public void u(boolean b) { }
    public void d(Vector3f pose) { set(bG, pose); }
    public void a(Vector3f pose) { set(bD, pose); }

    private void set(DataWatcherObject<Vector3f> entry, Vector3f pose) {
        aj().define(entry.a(), pose);
    }
}
