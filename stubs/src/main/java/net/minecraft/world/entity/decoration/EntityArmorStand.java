// Stand-in for the 1.17+ servers' EntityArmorStand (compile-only); bK/bH, bF/bC, bG/bD are the head and body pose
// entries of the versions.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Vector3f;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.World;

public class EntityArmorStand extends Entity {
    public static final DataWatcherObject<Vector3f> bK = null, bH = null, bF = null, bC = null, bG = null, bD = null;

    public EntityArmorStand(World world, double x, double y, double z) { super(world, x, y, z); }

    public void setBasePlate(boolean b) { }
    public void setMarker(boolean b) { }
    public void s(boolean b) { }
    public void t(boolean b) { }
    public void u(boolean b) { }
    public void d(Vector3f pose) { }
    public void a(Vector3f pose) { }
}
