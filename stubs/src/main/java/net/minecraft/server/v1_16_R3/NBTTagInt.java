// Stand-in for the 1.16 server's NBT int tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagInt implements NBTBase {
    public static NBTTagInt a(int value) {
        return new NBTTagInt();
    }
}
