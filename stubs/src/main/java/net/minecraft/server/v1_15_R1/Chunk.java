// Stand-in for the 1.15 server's Chunk: reads the blocks of a Bukkit chunk.
package net.minecraft.server.v1_15_R1;

public class Chunk {
    private final org.bukkit.Chunk bukkit;

    public Chunk(org.bukkit.Chunk bukkit) {
        this.bukkit = bukkit;
    }

    public IBlockData getType(BlockPosition pos) {
        return IBlockData.of(bukkit.getBlock(pos.getX() & 15, pos.getY(), pos.getZ() & 15).getType());
    }

    /** The y of the highest block of the column that counts for the height map type (the lowest y - 1 if none). */
    public int getHighestBlockY(HeightMap.Type type, int x, int z) {
        org.bukkit.World world = bukkit.getWorld();
        int y = world.getMaxHeight() - 1;
        while (y >= world.getMinHeight() && !type.counts.test(bukkit.getBlock(x & 15, y, z & 15).getType())) {
            y--;
        }
        return y;
    }
}
