// Stand-in for the 1.17+ servers' NBT String tag.
package net.minecraft.nbt;

public class NBTTagString extends NBTTagValue {
    NBTTagString(String value) {
        super(8, value);
    }

    public static NBTTagString a(String value) {
        return new NBTTagString(value);
    }

    public String asString() {
        return (String) value;
    }
}
