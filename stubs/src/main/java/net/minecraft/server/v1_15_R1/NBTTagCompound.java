// Stand-in for the 1.15 server's NBT compound: the common TagCompound with this version's tags.
package net.minecraft.server.v1_15_R1;

import java.util.UUID;

import org.bukkit.craftbukkit.nbt.TagCompound;
import org.bukkit.craftbukkit.nbt.TagValue;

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

    /** Stores the UUID under the key, where a(String) reads it back. */
    public void a(String key, UUID id) {
        // This stores an int array under the key, unlike 1.15, which writes keyMost and keyLeast
        // longs.
        put(key, 11, TagValue.ints(id));
    }
}
