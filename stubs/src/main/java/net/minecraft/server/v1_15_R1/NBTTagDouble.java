// Stand-in for the 1.15 server's NBT double tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagDouble extends NBTTagValue {
    NBTTagDouble(double value) {
        super(6, value);
    }

    public static NBTTagDouble a(double value) {
        return new NBTTagDouble(value);
    }
}
