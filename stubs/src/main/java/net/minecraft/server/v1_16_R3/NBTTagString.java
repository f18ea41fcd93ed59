// Stand-in for the 1.16 server's NBT String tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagString implements NBTBase {
    public static NBTTagString a(String value) {
        return new NBTTagString();
    }
}
