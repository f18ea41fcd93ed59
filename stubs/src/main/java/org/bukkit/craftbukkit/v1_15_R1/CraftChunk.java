// Stand-in server: the 1.15 chunk, the common CraftChunk with its server chunk (getHandle).
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.Chunk;

public class CraftChunk extends org.bukkit.craftbukkit.CraftChunk {
    private final Chunk handle = new Chunk(this);

    public CraftChunk(org.bukkit.craftbukkit.CraftWorld world, int x, int z) {
        super(world, x, z);
    }

    public Chunk getHandle() {
        return handle;
    }
}
