// Stand-in for the 1.17+ servers' HeightMap: its types say which blocks count for the height of a column (the common
// CraftChunk counts them by the Bukkit HeightMap of the same name).
package net.minecraft.world.level.levelgen;

public class HeightMap {
    public enum Type {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
