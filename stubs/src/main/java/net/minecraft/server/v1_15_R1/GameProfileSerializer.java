// Stand-in for the 1.15 server's GameProfileSerializer: a UUID as an NBT tag of four ints and back.
package net.minecraft.server.v1_15_R1;

import java.util.UUID;

public final class GameProfileSerializer {
    private GameProfileSerializer() {
    }

    public static NBTBase a(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new NBTTagValue(11, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    static UUID b(NBTBase tag) {
        if (!(tag instanceof NBTTagValue) || !(((NBTTagValue) tag).value instanceof int[]) || ((int[]) ((NBTTagValue) tag).value).length != 4) {
            return null;
        }
        int[] i = (int[]) ((NBTTagValue) tag).value;
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }
}
