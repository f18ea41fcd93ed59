// Stand-in for the 1.16 server's EntityPlayer (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(Object bukkit) { }
}
