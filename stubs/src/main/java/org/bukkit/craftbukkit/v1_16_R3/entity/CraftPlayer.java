// Stand-in server: the v1_16_R3 player, the common CraftPlayer with its server player (getHandle).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.craftbukkit.CraftServer;

public class CraftPlayer extends org.bukkit.craftbukkit.entity.CraftPlayer {
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(CraftServer server, String name, UUID uuid) {
        super(server, name, uuid);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
