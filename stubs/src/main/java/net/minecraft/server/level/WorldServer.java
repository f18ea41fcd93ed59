// Stand-in for the 1.17+ servers' WorldServer: the server's world (CraftWorld.getHandle()).
package net.minecraft.server.level;

import net.minecraft.world.level.World;

public class WorldServer extends World {
    public WorldServer(org.bukkit.World bukkit) {
        super(bukkit);
    }
}
