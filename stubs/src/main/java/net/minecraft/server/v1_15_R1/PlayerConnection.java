// Stand-in for the 1.15 server's PlayerConnection: sends packets to the player through its NetworkManager.
package net.minecraft.server.v1_15_R1;

public class PlayerConnection {
    public final NetworkManager networkManager;

    public PlayerConnection(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public void sendPacket(Packet<?> packet) {
        networkManager.sendPacket(packet);
    }
}
