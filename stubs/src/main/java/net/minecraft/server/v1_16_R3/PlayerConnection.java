// Stand-in for the 1.16 server's PlayerConnection (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
    public NetworkManager networkManager;
    /**
     * This sends nothing, unlike the server.
     */
    public void sendPacket(Packet<?> packet) { }
}
