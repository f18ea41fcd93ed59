// Stand-in for the 1.16 server's NBT double tag (the version does not run here).
package net.minecraft.server.v1_16_R3;

public class NBTTagDouble implements NBTBase {
    public static NBTTagDouble a(double value) {
        return new NBTTagDouble();
    }
}
