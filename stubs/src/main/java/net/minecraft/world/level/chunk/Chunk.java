// Stand-in for the 1.17+ servers' Chunk: a chunk of a Bukkit world on the server side; a(type, x, z) is the y of the
// highest block of the column that the height map type counts (the 1.20 name).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.HeightMap;

import org.bukkit.craftbukkit.CraftChunk;

public class Chunk {
    private final CraftChunk bukkit;

    public Chunk(CraftChunk bukkit) {
        this.bukkit = bukkit;
    }

    public int a(HeightMap.Type type, int x, int z) {
        return bukkit.getHighestBlockY(org.bukkit.HeightMap.valueOf(type.name()), x, z);
    }
}
