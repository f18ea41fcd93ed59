// Stand-in for the 1.15 server's NBT long tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagLong extends NBTTagValue {
    NBTTagLong(long value) {
        super(4, value);
    }

    public static NBTTagLong a(long value) {
        return new NBTTagLong(value);
    }
}
