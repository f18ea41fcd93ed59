// Stand-in for the 1.17+ servers' packet that removes entities from the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    public final int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        a = ids;
    }
}
