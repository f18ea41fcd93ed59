// Stand-in for the 1.17+ servers' NBT short tag.
package net.minecraft.nbt;

public class NBTTagShort extends NBTTagValue {
    NBTTagShort(short value) {
        super(2, value);
    }

    public static NBTTagShort a(short value) {
        return new NBTTagShort(value);
    }
}
