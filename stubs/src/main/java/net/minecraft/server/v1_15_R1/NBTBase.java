// Stand-in for the 1.15 server's NBT tag interface.
package net.minecraft.server.v1_15_R1;

public interface NBTBase {
    byte getTypeId();

    NBTBase clone();
}
