// Stand-in for the 1.15 server's NBT short tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagShort extends NBTTagValue {
    NBTTagShort(short value) {
        super(2, value);
    }

    public static NBTTagShort a(short value) {
        return new NBTTagShort(value);
    }
}
