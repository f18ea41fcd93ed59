// Stand-in for the 1.16 server's chunk source (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class IChunkProvider {
    public LightEngine getLightEngine() { return new LightEngine(); }
}
