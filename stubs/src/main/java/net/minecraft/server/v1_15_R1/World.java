// Stand-in for the 1.15 server's World: reads a Bukkit world and finds its entities; it has a light engine.
package net.minecraft.server.v1_15_R1;

public class World {
    private final org.bukkit.World bukkit;
    private final IChunkProvider chunkProvider = new IChunkProvider(this);

    public World(org.bukkit.World bukkit) {
        this.bukkit = bukkit;
    }

    public org.bukkit.World getWorld() {
        return bukkit;
    }

    /** The server entity of the world's entity with that id, or null. */
    public Entity getEntity(int id) {
        for (org.bukkit.entity.Entity e : bukkit.getEntities()) {
            if (e.getEntityId() == id) {
                return new Entity(e);
            }
        }
        return null;
    }

    public IChunkProvider getChunkProvider() {
        return chunkProvider;
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(bukkit.getChunkAt(x, z));
    }

    /** Rain falls on a position while the world has a storm and nothing above it blocks motion. */
    public boolean isRainingAt(BlockPosition pos) {
        // The biome is ignored here, unlike the server's check.
        return bukkit.hasStorm() && getChunkAt(pos.getX() >> 4, pos.getZ() >> 4).getHighestBlockY(HeightMap.Type.MOTION_BLOCKING, pos.getX(), pos.getZ()) < pos.getY();
    }
}
