// Stand-in for the 1.17+ servers' attributes packet (compile-only).
package net.minecraft.network.protocol.game;

import java.util.Collection;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;

/**
 * Keeps neither argument, unlike the server's packet.
 */
public class PacketPlayOutUpdateAttributes implements Packet<Object> {
    public PacketPlayOutUpdateAttributes(int id, Collection<AttributeModifiable> attributes) { }
}
