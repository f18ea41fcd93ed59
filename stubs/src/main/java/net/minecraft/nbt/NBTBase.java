// Stand-in for the 1.17+ servers' NBT tag interface (the common Tag).
package net.minecraft.nbt;

import org.bukkit.craftbukkit.nbt.Tag;

public interface NBTBase extends Tag {
    @Override
    NBTBase clone();
}
