// Stand-in for the 1.15 server's packet that asks the client to download a resource pack (url, SHA-1 hash in hex).
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutResourcePackSend implements Packet<Object> {
    public String a;
    public String b;

    public PacketPlayOutResourcePackSend(String url, String hash) {
        a = url;
        b = hash;
    }
}
