// Stand-in for the 1.15 server's EntityPlayer: the server side of a joined player, with its connection.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.entity.CraftPlayer;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(CraftPlayer bukkit) {
        playerConnection = new PlayerConnection(new NetworkManager(bukkit));
    }
}
