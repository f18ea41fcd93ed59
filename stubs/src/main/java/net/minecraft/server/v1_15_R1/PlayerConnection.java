// Stand-in for the 1.15 server's PlayerConnection: sends packets to the player through its NetworkManager; teleport moves the
// player on the server (the client's position packet is not modelled).
package net.minecraft.server.v1_15_R1;

import org.bukkit.Location;

public class PlayerConnection {
    public final NetworkManager networkManager;
    public EntityPlayer player;

    public PlayerConnection(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public void sendPacket(Packet<?> packet) {
        networkManager.sendPacket(packet);
    }

    public void teleport(Location dest) {
        player.getBukkitEntity().setLocation(dest);
    }
}
