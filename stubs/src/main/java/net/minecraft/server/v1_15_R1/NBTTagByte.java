// Stand-in for the 1.15 server's NBT byte tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagByte extends NBTTagValue {
    NBTTagByte(byte value) {
        super(1, value);
    }

    public static NBTTagByte a(byte value) {
        return new NBTTagByte(value);
    }
}
