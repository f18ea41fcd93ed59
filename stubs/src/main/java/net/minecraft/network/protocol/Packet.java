// Stand-in for the 1.17+ servers' Packet (a message to or from the client).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
