// Stand-in for the 1.17+ servers' mount packet (compile-only).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutMount implements Packet<Object> {
    public PacketPlayOutMount(Entity vehicle) { }
}
