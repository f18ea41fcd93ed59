// Stand-in for the 1.17+ servers' NBT double tag.
package net.minecraft.nbt;

public class NBTTagDouble extends NBTTagValue {
    NBTTagDouble(double value) {
        super(6, value);
    }

    public static NBTTagDouble a(double value) {
        return new NBTTagDouble(value);
    }
}
