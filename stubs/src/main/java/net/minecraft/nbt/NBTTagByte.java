// Stand-in for the 1.17+ servers' NBT byte tag.
package net.minecraft.nbt;

public class NBTTagByte extends NBTTagValue {
    NBTTagByte(byte value) {
        super(1, value);
    }

    public static NBTTagByte a(byte value) {
        return new NBTTagByte(value);
    }
}
