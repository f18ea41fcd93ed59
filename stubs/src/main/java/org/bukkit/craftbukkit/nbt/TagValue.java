// Stand-in server: the NBT tag holding one value (number, string or array) of an NBT type id, of every version; each
// version's NBTTagValue extends it.
package org.bukkit.craftbukkit.nbt;

import java.util.Arrays;
import java.util.UUID;

public abstract class TagValue implements Tag {
    final byte type;
    public final Object value;

    protected TagValue(int type, Object value) {
        this.type = (byte) type;
        this.value = value;
    }

    @Override
    public byte getTypeId() {
        return type;
    }

    @Override
    public abstract Tag clone();

    /** A UUID as the four ints it is stored as. */
    public static int[] ints(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagValue && Arrays.deepEquals(new Object[]{value}, new Object[]{((TagValue) o).value});
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{value});
    }

    @Override
    public String toString() {
        switch (type) {
            case 1: return value + "b";
            case 2: return value + "s";
            case 4: return value + "L";
            case 5: return value + "f";
            case 6: return value + "d";
            // Items are separated by a comma and a space here; the servers' array tags use a bare
            // comma.
            case 7: return Arrays.toString((byte[]) value).replace("[", "[B;");
            case 8: return quote((String) value);
            case 11: return Arrays.toString((int[]) value).replace("[", "[I;");
            case 12: return Arrays.toString((long[]) value).replace("[", "[L;");
            default: return String.valueOf(value);
        }
    }
}
