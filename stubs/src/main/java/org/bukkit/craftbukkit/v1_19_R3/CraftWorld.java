// Stand-in server: the v1_19_R3 world, the common CraftWorld with its server world (getHandle).
package org.bukkit.craftbukkit.v1_19_R3;

import net.minecraft.server.level.WorldServer;

import org.bukkit.craftbukkit.CraftServer;

public class CraftWorld extends org.bukkit.craftbukkit.CraftWorld {
    private final WorldServer handle = new WorldServer(this);

    public CraftWorld(CraftServer server, String name, Environment environment) {
        super(server, name, environment);
    }

    public WorldServer getHandle() {
        return handle;
    }
}
