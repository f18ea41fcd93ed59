// Stand-in for the 1.16 server's NBT byte tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagByte implements NBTBase {
    public static NBTTagByte a(byte value) {
        return new NBTTagByte();
    }
}
