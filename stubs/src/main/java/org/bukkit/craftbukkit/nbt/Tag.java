// Stand-in server: the NBT tag of every version; each version's NBTBase extends it, so one storage and encoding
// (TagValue, TagCompound, TagList, TagStreams) serve them all.
package org.bukkit.craftbukkit.nbt;

public interface Tag {
    byte getTypeId();

    Tag clone();
}
