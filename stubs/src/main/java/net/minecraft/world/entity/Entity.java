// Stand-in for the 1.17+ servers' Entity (compile-only: the armor stand code does not run here). Each version has
// its own names for the same members (see the notes); ae() is the id (int), as in 1.18-1.19.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;

import java.util.UUID;

import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.world.entity.ai.attributes.AttributeBase;
import net.minecraft.world.entity.ai.attributes.AttributeMapBase;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.Vec3D;

public class Entity {
    public float aV, aX, aZ;
    public Vec3D cb, cc, cg;
    public ImmutableList<Entity> at, au, r;

    public Entity(World world, double x, double y, double z) { }

    public int getId() { return 0; }
    public int ae() { return 0; }
    public int af() { return 0; }
    public int ah() { return 0; }
    public UUID getUniqueID() { return null; }
    public UUID cm() { return null; }
    public UUID co() { return null; }
    public UUID cs() { return null; }
    public UUID ct() { return null; }
    public Vec3D getPositionVector() { return null; }
    public Vec3D cV() { return null; }
    public Vec3D cY() { return null; }
    public Vec3D dd() { return null; }
    public Vec3D de() { return null; }
    public Vec3D dg() { return null; }
    public Vec3D getMot() { return null; }
    public Vec3D da() { return null; }
    public Vec3D di() { return null; }
    public Vec3D dj() { return null; }
    public Vec3D dl() { return null; }
    public DataWatcher getDataWatcher() { return null; }
    public DataWatcher ai() { return null; }
    public DataWatcher aj() { return null; }
    public DataWatcher al() { return null; }
    public EntityTypes<?> getEntityType() { return null; }
    public EntityTypes<?> ad() { return null; }
    public EntityTypes<?> ag() { return null; }
    public float getXRot() { return 0; }
    public float getYRot() { return 0; }
    public float do__2() { return 0; }
    public float dn() { return 0; }
    public float ds() { return 0; }
    public float dq() { return 0; }
    public float dx() { return 0; }
    public float dv() { return 0; }
    public float dy() { return 0; }
    public float dw() { return 0; }
    public float dA() { return 0; }
    public void setNoGravity(boolean b) { }
    public void setCustomNameVisible(boolean b) { }
    public void setInvisible(boolean b) { }
    public void e(boolean b) { }
    public void n(boolean b) { }
    public void j(boolean b) { }
    public void setYRot(float f) { }
    public void setXRot(float f) { }
    public void o(float f) { }
    public void p(float f) { }
    public void q(float f) { }
    public void f(float f) { }
    public void e(float f) { }
    public void a_(float f) { }
    public void b_(float f) { }
    public AttributeModifiable getAttributeInstance(AttributeBase a) { return null; }
    public AttributeModifiable a(AttributeBase a) { return null; }
    public AttributeMapBase getAttributeMap() { return null; }
    public AttributeMapBase eq() { return null; }
    public AttributeMapBase ex() { return null; }
    public AttributeMapBase eD() { return null; }
    public AttributeMapBase eI() { return null; }
    public AttributeMapBase eM() { return null; }
}
