// Stand-in for the 1.17+ servers' spawn packet: the entity id, UUID and position. The head yaw is last from 1.19; 1.19.4 and 1.20 pass
// the entity type through ae(), which is an int here (the id of 1.18-1.19), hence the int overload.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3D;

public class PacketPlayOutSpawnEntity implements Packet<Object> {
    private int a;
    private UUID b;
    private double d, e, f;

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, EntityTypes<?> type, int data, Vec3D motion) {
        this(id, uuid, x, y, z, pitch, yaw, 0, data, motion, 0);
    }

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, EntityTypes<?> type, int data, Vec3D motion, double headYaw) {
        this(id, uuid, x, y, z, pitch, yaw, 0, data, motion, headYaw);
    }

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, int type, int data, Vec3D motion, double headYaw) {
        // Angles, type, data and motion are dropped; the server's packet keeps them.
        a = id;
        b = uuid;
        d = x;
        e = y;
        f = z;
    }
}
