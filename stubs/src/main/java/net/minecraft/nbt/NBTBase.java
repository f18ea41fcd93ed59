// Stand-in for the 1.17+ servers' NBT tag interface.
package net.minecraft.nbt;

public interface NBTBase {
    byte getTypeId();

    NBTBase clone();
}
