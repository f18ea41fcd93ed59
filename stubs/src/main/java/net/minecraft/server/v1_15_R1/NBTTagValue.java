// Stand-in helper of the 1.15 server's NBT: a tag holding one value (number, string or array) of an NBT type id (the common TagValue).
package net.minecraft.server.v1_15_R1;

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
