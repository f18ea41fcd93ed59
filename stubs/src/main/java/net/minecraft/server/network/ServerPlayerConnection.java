// Stand-in for the 1.17+ servers' ServerPlayerConnection: sends a packet to the player (sendPacket in 1.17, a later).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public interface ServerPlayerConnection {
    void a(Packet<?> packet);

    default void sendPacket(Packet<?> packet) {
        a(packet);
    }
}
