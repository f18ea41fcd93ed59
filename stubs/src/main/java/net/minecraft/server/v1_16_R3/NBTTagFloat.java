// Stand-in for the 1.16 server's NBT float tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagFloat implements NBTBase {
    public static NBTTagFloat a(float value) {
        return new NBTTagFloat();
    }
}
