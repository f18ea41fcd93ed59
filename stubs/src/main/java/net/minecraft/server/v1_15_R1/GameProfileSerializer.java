// Stand-in for the 1.15 server's GameProfileSerializer: a UUID as an NBT tag of four ints (NBTTagCompound.a(String)
// reads it back).
package net.minecraft.server.v1_15_R1;

import java.util.UUID;

import org.bukkit.craftbukkit.nbt.TagValue;

public final class GameProfileSerializer {
    private GameProfileSerializer() {
    }

    public static NBTBase a(UUID id) {
        return new NBTTagValue(11, TagValue.ints(id));
    }
}
