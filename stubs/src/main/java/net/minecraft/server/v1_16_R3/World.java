// Stand-in for the 1.16 server's World (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class World {
    public IChunkProvider getChunkProvider() { return new IChunkProvider(); }
}
