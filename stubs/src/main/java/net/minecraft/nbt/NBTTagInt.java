// Stand-in for the 1.17+ servers' NBT int tag.
package net.minecraft.nbt;

public class NBTTagInt extends NBTTagValue {
    NBTTagInt(int value) {
        super(3, value);
    }

    public static NBTTagInt a(int value) {
        return new NBTTagInt(value);
    }
}
