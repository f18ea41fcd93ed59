// Stand-in for the 1.17+ servers' PlayerConnection: sends packets to the player through its NetworkManager (field a in
// 1.17-1.18, b in 1.19; both hold it).
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;

public class PlayerConnection implements ServerPlayerConnection {
    public final NetworkManager a;
    public final NetworkManager b;

    public PlayerConnection(NetworkManager networkManager) {
        a = b = networkManager;
    }

    @Override
    public void a(Packet<?> packet) {
        b.a(packet);
    }

    public boolean isDisconnected() {
        return !b.isConnected();
    }
}
