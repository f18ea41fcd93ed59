// Stand-in for the 1.15 server's NBT compound: the common TagCompound with this version's tags.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.nbt.TagCompound;

public class NBTTagCompound extends TagCompound<NBTBase, NBTTagCompound, NBTTagList> implements NBTBase {
    @Override
    public NBTTagCompound newCompound() {
        return new NBTTagCompound();
    }

    @Override
    public NBTTagList newList() {
        return new NBTTagList();
    }

    @Override
    public NBTBase newValue(int type, Object value) {
        return type == 8 ? NBTTagString.a((String) value) : new NBTTagValue(type, value);
    }
}
