// Stand-in for the 1.17+ servers' NBT compound: named tags in insertion order; a getter of a missing key or another
// type gives 0, "", an empty array or a new empty compound/list, as the servers' do.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NBTTagCompound implements NBTBase {
    final Map<String, NBTBase> map = new LinkedHashMap<>();

    @Override
    public byte getTypeId() {
        return 10;
    }

    @Override
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        map.forEach((k, v) -> copy.map.put(k, v.clone()));
        return copy;
    }

    public NBTBase set(String key, NBTBase tag) {
        return map.put(key, tag);
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    private void put(String key, int type, Object value) {
        map.put(key, new NBTTagValue(type, value));
    }

    private Object value(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagValue ? ((NBTTagValue) tag).value : null;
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

    /** Stores the UUID as four ints. */
    public void a(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, 11, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** The UUID stored under the key, or null. */
    public UUID a(String key) {
        if (!b(key)) {
            return null;
        }
        int[] i = (int[]) value(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    /** Whether a UUID is stored under the key. */
    public boolean b(String key) {
        return value(key) instanceof int[] && ((int[]) value(key)).length == 4;
    }

    // The names of 1.18 and later.

    public void a(String key, byte v) {
        setByte(key, v);
    }

    public void a(String key, short v) {
        setShort(key, v);
    }

    public void a(String key, int v) {
        setInt(key, v);
    }

    public void a(String key, long v) {
        setLong(key, v);
    }

    public void a(String key, float v) {
        setFloat(key, v);
    }

    public void a(String key, double v) {
        setDouble(key, v);
    }

    public void a(String key, String v) {
        setString(key, v);
    }

    public void a(String key, byte[] v) {
        setByteArray(key, v);
    }

    public void a(String key, int[] v) {
        setIntArray(key, v);
    }

    public void a(String key, boolean v) {
        setBoolean(key, v);
    }

    public NBTBase a(String key, NBTBase tag) {
        return set(key, tag);
    }

    public boolean e(String key) {
        return hasKey(key);
    }

    public byte f(String key) {
        return getByte(key);
    }

    public short g(String key) {
        return getShort(key);
    }

    public int h(String key) {
        return getInt(key);
    }

    public long i(String key) {
        return getLong(key);
    }

    public float j(String key) {
        return getFloat(key);
    }

    public double k(String key) {
        return getDouble(key);
    }

    public String l(String key) {
        return getString(key);
    }

    public byte[] m(String key) {
        return getByteArray(key);
    }

    public int[] n(String key) {
        return getIntArray(key);
    }

    public long[] o(String key) {
        return getLongArray(key);
    }

    public NBTTagCompound p(String key) {
        return getCompound(key);
    }

    public NBTTagList c(String key, int type) {
        return getList(key, type);
    }

    public boolean q(String key) {
        return getBoolean(key);
    }

    public void r(String key) {
        remove(key);
    }

    public Set<String> d() {
        return getKeys();
    }

    public Set<String> e() {
        return getKeys();
    }

    public boolean f() {
        return isEmpty();
    }

    public boolean g() {
        return isEmpty();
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

    public NBTTagCompound getCompound(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** The list under the key if its elements are of the type (or it is empty), else a new empty list. */
    public NBTTagList getList(String key, int type) {
        NBTBase tag = map.get(key);
        if (tag instanceof NBTTagList && (((NBTTagList) tag).isEmpty() || ((NBTTagList) tag).getElementType() == type)) {
            return (NBTTagList) tag;
        }
        return new NBTTagList();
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
    public NBTTagCompound a(NBTTagCompound other) {
        other.map.forEach((k, v) -> {
            if (v instanceof NBTTagCompound && map.get(k) instanceof NBTTagCompound) {
                ((NBTTagCompound) map.get(k)).a((NBTTagCompound) v);
            } else {
                map.put(k, v.clone());
            }
        });
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && map.equals(((NBTTagCompound) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : NBTTagString.a(k)).append(':').append(v));
        return b.append('}').toString();
    }
}
