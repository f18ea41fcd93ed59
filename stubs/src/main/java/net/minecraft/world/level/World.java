// Stand-in for the 1.17+ servers' World: a Bukkit world on the server side.
package net.minecraft.world.level;

public class World {
    private final org.bukkit.World bukkit;

    public World(org.bukkit.World bukkit) {
        this.bukkit = bukkit;
    }
}
