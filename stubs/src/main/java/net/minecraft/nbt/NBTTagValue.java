// Stand-in helper of the 1.17+ servers' NBT: a tag holding one value (number, string or array) of an NBT type id.
package net.minecraft.nbt;

import java.util.Arrays;

public class NBTTagValue implements NBTBase {
    final byte type;
    final Object value;

    NBTTagValue(int type, Object value) {
        this.type = (byte) type;
        this.value = value;
    }

    @Override
    public byte getTypeId() {
        return type;
    }

    /** Values are never changed in place (arrays are copied out), so a tag is its own copy. */
    @Override
    public NBTBase clone() {
        return this;
    }

    Number number() {
        return value instanceof Number ? (Number) value : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagValue && Arrays.deepEquals(new Object[]{value}, new Object[]{((NBTTagValue) o).value});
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
            case 7: return Arrays.toString((byte[]) value).replace("[", "[B;");
            case 8: return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            case 11: return Arrays.toString((int[]) value).replace("[", "[I;");
            case 12: return Arrays.toString((long[]) value).replace("[", "[L;");
            default: return String.valueOf(value);
        }
    }
}
