// Stand-in for the 1.15 server's NBT String tag.
package net.minecraft.server.v1_15_R1;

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
