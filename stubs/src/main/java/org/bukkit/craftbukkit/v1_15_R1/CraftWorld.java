// Stand-in server: the 1.15 world, the common CraftWorld with its server world (getHandle).
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.World;

import org.bukkit.craftbukkit.CraftServer;

public class CraftWorld extends org.bukkit.craftbukkit.CraftWorld {
    private final World handle = new World(this);

    public CraftWorld(CraftServer server, String name, Environment environment) {
        super(server, name, environment);
    }

    public World getHandle() {
        return handle;
    }
}
