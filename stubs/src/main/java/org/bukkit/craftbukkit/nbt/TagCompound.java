// Stand-in server: the NBT compound of every version: named tags in insertion order; a getter of a missing key or
// another type gives 0, "", an empty array or a new empty compound/list, as the servers' do. Each version's
// NBTTagCompound extends it, makes the tags of its version and adds its own names.
package org.bukkit.craftbukkit.nbt;

import java.io.DataInput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public abstract class TagCompound<B extends Tag, C extends TagCompound<B, C, L>, L extends TagList<B, C, L>> implements Tag {
    /**
     * Keys keep insertion order here, so iteration, toString and the written stream follow it. The
     * servers' compounds use a HashMap with no set order.
     */
    final Map<String, B> map = new LinkedHashMap<>();

    /** A new empty compound of this version. */
    public abstract C newCompound();

    /** A new empty list of this version. */
    public abstract L newList();

    /** A tag of this version holding one value of the type id. */
    public abstract B newValue(int type, Object value);

    @Override
    public byte getTypeId() {
        return 10;
    }

    @Override
    public C clone() {
        C copy = newCompound();
        map.forEach((k, v) -> copy.map.put(k, (B) v.clone()));
        return copy;
    }

    public B set(String key, B tag) {
        return map.put(key, tag);
    }

    public B get(String key) {
        return map.get(key);
    }

    protected void put(String key, int type, Object value) {
        map.put(key, newValue(type, value));
    }

    private Object value(String key) {
        B tag = map.get(key);
        return tag instanceof TagValue ? ((TagValue) tag).value : null;
    }

    private Number number(String key) {
        Object v = value(key);
        return v instanceof Number ? (Number) v : 0;
    }

    public void setByte(String key, byte v) {
        put(key, 1, v);
    }

    public void setShort(String key, short v) {
        put(key, 2, v);
    }

    public void setInt(String key, int v) {
        put(key, 3, v);
    }

    public void setLong(String key, long v) {
        put(key, 4, v);
    }

    public void setFloat(String key, float v) {
        put(key, 5, v);
    }

    public void setDouble(String key, double v) {
        put(key, 6, v);
    }

    public void setString(String key, String v) {
        put(key, 8, v);
    }

    /**
     * The array is copied here, and the getters copy again. The servers' array tags keep the
     * caller's array and hand out their own.
     */
    public void setByteArray(String key, byte[] v) {
        put(key, 7, v.clone());
    }

    public void setIntArray(String key, int[] v) {
        put(key, 11, v.clone());
    }

    public void a(String key, long[] v) {
        put(key, 12, v.clone());
    }

    /** Stores the numbers of the list as an int array. */
    public void b(String key, List<? extends Number> v) {
        put(key, 11, v.stream().mapToInt(Number::intValue).toArray());
    }

    /** Stores the numbers of the list as a long array. */
    public void c(String key, List<? extends Number> v) {
        put(key, 12, v.stream().mapToLong(Number::longValue).toArray());
    }

    public void setBoolean(String key, boolean v) {
        setByte(key, (byte) (v ? 1 : 0));
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /** The UUID stored under the key as four ints (see TagValue.ints), or null. */
    public UUID a(String key) {
        if (!(value(key) instanceof int[]) || ((int[]) value(key)).length != 4) {
            return null;
        }
        int[] i = (int[]) value(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public short getShort(String key) {
        return number(key).shortValue();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public String getString(String key) {
        Object v = value(key);
        return v instanceof String ? (String) v : "";
    }

    public byte[] getByteArray(String key) {
        Object v = value(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : new byte[0];
    }

    public int[] getIntArray(String key) {
        Object v = value(key);
        return v instanceof int[] ? ((int[]) v).clone() : new int[0];
    }

    public long[] getLongArray(String key) {
        Object v = value(key);
        return v instanceof long[] ? ((long[]) v).clone() : new long[0];
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public C getCompound(String key) {
        B tag = map.get(key);
        return tag instanceof TagCompound ? (C) tag : newCompound();
    }

    /** The list under the key if its elements are of the type (or it is empty), else a new empty list. */
    public L getList(String key, int type) {
        B tag = map.get(key);
        if (tag instanceof TagList && (((L) tag).isEmpty() || ((L) tag).getElementType() == type)) {
            return (L) tag;
        }
        return newList();
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void remove(String key) {
        map.remove(key);
    }

    /** Copies the other's tags in; compounds present on both sides are merged the same way. */
    public C a(C other) {
        other.map.forEach((k, v) -> {
            if (v instanceof TagCompound && map.get(k) instanceof TagCompound) {
                ((C) map.get(k)).a((C) v);
            } else {
                map.put(k, (B) v.clone());
            }
        });
        return (C) this;
    }

    /** Reads the payload of a compound into this one (encoding: see TagStreams). */
    C readPayload(DataInput in) throws IOException {
        // No depth or size limit applies here, unlike the servers' readers, which throw past 512
        // nested levels.
        for (int t = in.readByte(); t != 0; t = in.readByte()) {
            String key = in.readUTF();
            map.put(key, read(t, in));
        }
        return (C) this;
    }

    private B read(int type, DataInput in) throws IOException {
        switch (type) {
            case 1: return newValue(1, in.readByte());
            case 2: return newValue(2, in.readShort());
            case 3: return newValue(3, in.readInt());
            case 4: return newValue(4, in.readLong());
            case 5: return newValue(5, in.readFloat());
            case 6: return newValue(6, in.readDouble());
            case 7: byte[] b = new byte[in.readInt()]; in.readFully(b); return newValue(7, b);
            case 8: return newValue(8, in.readUTF());
            case 9:
                L list = newList();
                int elementType = in.readByte();
                for (int n = in.readInt(); n > 0; n--) {
                    list.list.add(read(elementType, in));
                }
                return (B) list;
            case 10: return (B) newCompound().readPayload(in);
            case 11: int[] ints = new int[in.readInt()]; for (int j = 0; j < ints.length; j++) ints[j] = in.readInt(); return newValue(11, ints);
            case 12: long[] longs = new long[in.readInt()]; for (int j = 0; j < longs.length; j++) longs[j] = in.readLong(); return newValue(12, longs);
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagCompound && map.equals(((TagCompound<?, ?, ?>) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : TagValue.quote(k)).append(':').append(v));
        return b.append('}').toString();
    }
}
