// Stand-in for the 1.15 server's NBT tag interface (the common Tag).
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.nbt.Tag;

public interface NBTBase extends Tag {
    @Override
    NBTBase clone();
}
