// Stand-in for the 1.15 server's chunk source of a world: it holds the world's light engine.
package net.minecraft.server.v1_15_R1;

public class IChunkProvider {
    private final LightEngine lightEngine;

    IChunkProvider(World world) {
        lightEngine = new LightEngine(world);
    }

    public LightEngine getLightEngine() {
        return lightEngine;
    }
}
