// Stand-in for the 1.17+ servers' Entity. Each version has its own names for the same members (see the notes); the
// 1.20 ones that the armor stand code uses do the work: af() the id, ct() the UUID, dg() the position, dl() the motion,
// dy()/dA() yaw and pitch (set by a_/b_), aj() the tracked values (index 0: the flags). ae() is an int here (the id of
// 1.18-1.19); the other versions' names are compile-only.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;

import java.util.UUID;

import org.bukkit.craftbukkit.entity.CraftEntity;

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

    private final int id = CraftEntity.nextEntityId();
    private final UUID uuid = UUID.randomUUID();
    private final Vec3D position;
    private final DataWatcher watcher = new DataWatcher();
    private float yaw, pitch;
    private org.bukkit.entity.Entity bukkitEntity;

    public Entity(World world, double x, double y, double z) {
        position = new Vec3D(x, y, z);
        watcher.define(0, (byte) 0);
    }

    /** The server side of a Bukkit entity (World.a(int)). */
    public Entity(org.bukkit.entity.Entity bukkit) {
        this(null, bukkit.getLocation().getX(), bukkit.getLocation().getY(), bukkit.getLocation().getZ());
        bukkitEntity = bukkit;
    }

    /**
     * Null for an entity built from coordinates alone, whereas CraftBukkit's method creates the
     * Bukkit entity when none exists yet.
     */
    public org.bukkit.entity.Entity getBukkitEntity() {
        return bukkitEntity;
    }

    /**
     * Always 0 here, while the 1.17 server's getId gives the entity's id; in this stub only af()
     * and ct() return the real id and UUID.
     */
    public int getId() { return 0; }
    public int ae() { return 0; }
    public int af() { return id; }
    public int ah() { return 0; }
    public UUID getUniqueID() { return null; }
    public UUID cm() { return null; }
    public UUID co() { return null; }
    public UUID cs() { return null; }
    public UUID ct() { return uuid; }
    public Vec3D getPositionVector() { return null; }
    public Vec3D cV() { return null; }
    public Vec3D cY() { return null; }
    public Vec3D dd() { return null; }
    public Vec3D de() { return null; }
    public Vec3D dg() { return position; }
    public Vec3D getMot() { return null; }
    public Vec3D da() { return null; }
    public Vec3D di() { return null; }
    public Vec3D dj() { return null; }
    public Vec3D dl() { return new Vec3D(0, 0, 0); }
    public DataWatcher getDataWatcher() { return null; }
    public DataWatcher ai() { return null; }
    public DataWatcher aj() { return watcher; }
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
    public float dy() { return yaw; }
    public float dw() { return 0; }
    public float dA() { return pitch; }
    /**
     * These setters ignore their argument, unlike the server's, which change the entity's flags.
     */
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
    public void a_(float f) { yaw = f; }
    public void b_(float f) { pitch = f; }
    public AttributeModifiable getAttributeInstance(AttributeBase a) { return null; }
    public AttributeModifiable a(AttributeBase a) { return null; }
    public AttributeMapBase getAttributeMap() { return null; }
    public AttributeMapBase eq() { return null; }
    public AttributeMapBase ex() { return null; }
    public AttributeMapBase eD() { return null; }
    public AttributeMapBase eI() { return null; }
    public AttributeMapBase eM() { return null; }
}
