// Stand-in for the 1.17+ servers' EntityPlayer: the server side of a joined player; its connection is field b up to
// 1.19 and c in 1.20 (both hold it).
package net.minecraft.server.level;

import net.minecraft.network.NetworkManager;
import net.minecraft.server.network.PlayerConnection;

import org.bukkit.craftbukkit.entity.CraftPlayer;

public class EntityPlayer {
    public PlayerConnection b;
    public PlayerConnection c;

    public EntityPlayer(CraftPlayer bukkit) {
        b = c = new PlayerConnection(new NetworkManager(bukkit));
    }
}
