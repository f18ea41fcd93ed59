// Stand-in for the 1.17+ servers' mount packet: the vehicle's id and its passengers' (1.20's Entity.r).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutMount implements Packet<Object> {
    private int a;
    private int[] b;

    public PacketPlayOutMount(Entity vehicle) {
        a = vehicle.af();
        b = vehicle.r == null ? new int[0] : vehicle.r.stream().mapToInt(Entity::af).toArray();
    }
}
