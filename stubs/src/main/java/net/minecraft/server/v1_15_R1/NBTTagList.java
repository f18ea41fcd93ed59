// Stand-in for the 1.15 server's NBT list tag: the common TagList with this version's tags.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.nbt.TagList;

public class NBTTagList extends TagList<NBTBase, NBTTagCompound, NBTTagList> implements NBTBase {
    @Override
    protected NBTTagCompound newCompound() {
        return new NBTTagCompound();
    }

    @Override
    protected NBTTagList newList() {
        return new NBTTagList();
    }
}
