// Stand-in for the 1.15 server's Packet (a message to or from the client).
package net.minecraft.server.v1_15_R1;

public interface Packet<T> {
}
