// Stand-in for the 1.15 server's NBT float tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagFloat extends NBTTagValue {
    NBTTagFloat(float value) {
        super(5, value);
    }

    public static NBTTagFloat a(float value) {
        return new NBTTagFloat(value);
    }
}
