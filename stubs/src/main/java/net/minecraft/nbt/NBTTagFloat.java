// Stand-in for the 1.17+ servers' NBT float tag.
package net.minecraft.nbt;

public class NBTTagFloat extends NBTTagValue {
    NBTTagFloat(float value) {
        super(5, value);
    }

    public static NBTTagFloat a(float value) {
        return new NBTTagFloat(value);
    }
}
