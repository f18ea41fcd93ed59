// Stand-in for the 1.17+ servers' packet that asks the client to download a resource pack (url, SHA-1 hash in hex,
// whether it is required).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutResourcePackSend implements Packet<Object> {
    public String a;
    public String b;
    public boolean c;

    public PacketPlayOutResourcePackSend(String url, String hash, boolean required) {
        a = url;
        b = hash;
        c = required;
    }
}
