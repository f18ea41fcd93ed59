// Stand-in for the 1.17+ servers' entity equipment packet: the entity id and its slot-item pairs
// (a raw list, as 1.17's code passes it).
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityEquipment implements Packet<Object> {
    private int a;
    private List b;

    public PacketPlayOutEntityEquipment(int id, List slots) {
        a = id;
        b = slots;
    }
}
