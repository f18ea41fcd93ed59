// Stand-in for the 1.16 server's light engine (the version does not run here: only the members called, empty).
package net.minecraft.server.v1_16_R3;

public class LightEngine {
    public void a(BlockPosition pos, int level) { }
    public void a(BlockPosition pos) { }
}
