// Stand-in for the 1.16 server's NBT long tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagLong implements NBTBase {
    public static NBTTagLong a(long value) {
        return new NBTTagLong();
    }
}
