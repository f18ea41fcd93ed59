// Stand-in for the 1.15 server's packet that removes entities from the client.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    public final int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        a = ids;
    }
}
