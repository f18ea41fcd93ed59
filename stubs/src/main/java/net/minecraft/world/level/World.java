// Stand-in for the 1.17+ servers' World: a Bukkit world on the server side; a(int) finds an entity by id.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class World {
    private final org.bukkit.World bukkit;

    public World(org.bukkit.World bukkit) {
        this.bukkit = bukkit;
    }

    public org.bukkit.World getWorld() {
        return bukkit;
    }

    public Entity a(int id) {
        for (org.bukkit.entity.Entity e : bukkit.getEntities()) {
            if (e.getEntityId() == id) {
                return new Entity(e);
            }
        }
        return null;
    }
}
