// Stand-in for the 1.17+ servers' entity equipment packet (compile-only): the entity id and its slot-item pairs
// (a raw list, as 1.17's code passes it).
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityEquipment implements Packet<Object> {
    public PacketPlayOutEntityEquipment(int id, List slots) { }
}
