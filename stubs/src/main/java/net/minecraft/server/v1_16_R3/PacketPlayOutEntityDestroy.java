// Stand-in for the 1.16 server's entity destroy packet.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    public final int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        a = ids;
    }
}
