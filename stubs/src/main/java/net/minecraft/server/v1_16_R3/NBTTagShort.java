// Stand-in for the 1.16 server's NBT short tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagShort implements NBTBase {
    public static NBTTagShort a(short value) {
        return new NBTTagShort();
    }
}
