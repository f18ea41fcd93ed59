// Stand-in for the 1.15 server's NBT compound: named tags in insertion order; a getter of a missing key or another
// type gives 0, "", an empty array or a new empty compound/list, as the server's does.
package net.minecraft.server.v1_15_R1;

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

    /** The UUID stored under the key as four ints (see GameProfileSerializer.a(UUID)), or null. */
    public UUID a(String key) {
        return GameProfileSerializer.b(map.get(key));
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
