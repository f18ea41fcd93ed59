// Stand-in helper of the 1.17+ servers' NBT: a tag holding one value (number, string or array) of an NBT type id (the common TagValue).
package net.minecraft.nbt;

import org.bukkit.craftbukkit.nbt.TagValue;

public class NBTTagValue extends TagValue implements NBTBase {
    NBTTagValue(int type, Object value) {
        super(type, value);
    }

    /** Values are never changed in place (arrays are copied out), so a tag is its own copy. */
    @Override
    public NBTBase clone() {
        return this;
    }
}
