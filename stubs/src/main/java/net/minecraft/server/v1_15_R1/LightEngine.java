// Stand-in for the 1.15 server's light engine: a level given at a position shines from there as a light-giving
// block's light does (the world counts it in its block light) until the position is checked again.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.CraftWorld;

public class LightEngine {
    private final World world;

    LightEngine(World world) {
        this.world = world;
    }

    /** The position gives light of the level. */
    public void a(BlockPosition pos, int level) {
        ((CraftWorld) world.getWorld()).setLightSource(pos.getX(), pos.getY(), pos.getZ(), level);
    }

    /** Checks the position again: its light comes from its block alone, so a level given there goes. */
    public void a(BlockPosition pos) {
        a(pos, 0);
    }
}
