// Stand-in for the 1.16 server's MinecraftKey (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class MinecraftKey {
    /**
     * This gives null, unlike the server, whose key is never null.
     */
    public String getKey() { return null; }
}
