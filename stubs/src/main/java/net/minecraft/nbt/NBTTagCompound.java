// Stand-in for the 1.17+ servers' NBT compound: the common TagCompound with these versions' tags and names.
package net.minecraft.nbt;

import java.util.Set;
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

    /** Stores the UUID as four ints. */
    public void a(String key, UUID id) {
        put(key, 11, TagValue.ints(id));
    }

    /** Whether a UUID is stored under the key. */
    public boolean b(String key) {
        return a(key) != null;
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
}
