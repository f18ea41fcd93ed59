// Stand-in server: the v1_16_R3 world, the common CraftWorld with its server world (getHandle; the version does not run here).
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.World;

import org.bukkit.craftbukkit.CraftServer;

public class CraftWorld extends org.bukkit.craftbukkit.CraftWorld {
    public CraftWorld(CraftServer server, String name, Environment environment) {
        super(server, name, environment);
    }

    /**
     * Each call gives a new World, where the server always returns the same one.
     */
    public World getHandle() {
        return new World();
    }
}
