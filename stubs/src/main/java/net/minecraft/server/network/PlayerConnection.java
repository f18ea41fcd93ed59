// Stand-in for the 1.17+ servers' PlayerConnection: sends packets to the player through its NetworkManager (field a in
// 1.17-1.18, b in 1.19; both hold it); teleport moves the player on the server (the client's position packet is not modelled).
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.Location;

public class PlayerConnection implements ServerPlayerConnection {
    public final NetworkManager a;
    public final NetworkManager b;
    public EntityPlayer player;

    public PlayerConnection(NetworkManager networkManager) {
        a = b = networkManager;
    }

    @Override
    public void a(Packet<?> packet) {
        b.a(packet);
    }

    public void teleport(Location dest) {
        player.getBukkitEntity().setLocation(dest);
    }

    public boolean isDisconnected() {
        return !b.isConnected();
    }
}
