// Stand-in for the 1.15 server's NBT int tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagInt extends NBTTagValue {
    NBTTagInt(int value) {
        super(3, value);
    }

    public static NBTTagInt a(int value) {
        return new NBTTagInt(value);
    }
}
