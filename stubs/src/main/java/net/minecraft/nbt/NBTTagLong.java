// Stand-in for the 1.17+ servers' NBT long tag.
package net.minecraft.nbt;

public class NBTTagLong extends NBTTagValue {
    NBTTagLong(long value) {
        super(4, value);
    }

    public static NBTTagLong a(long value) {
        return new NBTTagLong(value);
    }
}
