// Stand-in for the 1.17+ servers' NBT list tag: the common TagList with these versions' tags and names.
package net.minecraft.nbt;

import org.bukkit.craftbukkit.nbt.TagList;

/**
 * Always true; the server's returns false for mismatched tag types.
 */
public class NBTTagList extends TagList<NBTBase, NBTTagCompound, NBTTagList> implements NBTBase {
    @Override
    protected NBTTagCompound newCompound() {
        return new NBTTagCompound();
    }

    @Override
    protected NBTTagList newList() {
        return new NBTTagList();
    }

    // The names of 1.18 and later.

    public NBTTagCompound a(int index) {
        return getCompound(index);
    }

    public String j(int index) {
        return getString(index);
    }

    public NBTBase k(int index) {
        return get(index);
    }

    public NBTBase d(int index, NBTBase tag) {
        return set(index, tag);
    }

    public boolean b(int index, NBTBase tag) {
        add(index, tag);
        return true;
    }

    public NBTBase c(int index) {
        return remove(index);
    }
}
