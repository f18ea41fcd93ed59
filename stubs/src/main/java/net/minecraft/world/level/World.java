// Stand-in for the 1.17+ servers' World: a Bukkit world on the server side; a(int) finds an entity by id, d(x, z) is a
// chunk, t(pos) whether rain falls there: a storm and nothing above that blocks motion (the 1.20 names).
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.levelgen.HeightMap;

import org.bukkit.craftbukkit.CraftChunk;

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

    public Chunk d(int x, int z) {
        return new Chunk((CraftChunk) bukkit.getChunkAt(x, z));
    }

    public boolean t(BlockPosition pos) {
        // Rain here ignores the biome, unlike the server, which also says false where the biome is
        // too cold or dry.
        return bukkit.hasStorm() && d(pos.u() >> 4, pos.w() >> 4).a(HeightMap.Type.MOTION_BLOCKING, pos.u(), pos.w()) < pos.v();
    }
}
