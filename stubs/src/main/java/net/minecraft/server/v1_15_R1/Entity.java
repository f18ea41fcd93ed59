// Stand-in for the 1.15 server's Entity: the server side of a Bukkit entity (World.getEntity finds it by id).
package net.minecraft.server.v1_15_R1;

public class Entity {
    private final org.bukkit.entity.Entity bukkit;

    public Entity(org.bukkit.entity.Entity bukkit) {
        this.bukkit = bukkit;
    }

    public org.bukkit.entity.Entity getBukkitEntity() {
        return bukkit;
    }
}
