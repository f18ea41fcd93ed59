/*
 * Adapts Minecraft's NBTTagCompound to the ICompound interface, reaching the compound only through
 * its one-letter methods. Typed methods make one call each, some with a null guard or an existence
 * check through e first, and the Object overloads cast and forward to them. Every setter except
 * setList and setListCopy calls a, overloaded on the value's type, so the compiler's choice of
 * overload, not the wrapper's name, decides which store runs. No fields are kept, so one instance
 * can be shared across compounds.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.ICompound;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class Compound_v1_18_R2 implements ICompound {
    public NBTTagCompound createCompound() {
        return new NBTTagCompound();
    }

    /**
     * The overload of a is fixed at compile time by value's declared type, byte here. Changing a
     * parameter type, say byte to int, routes the value to another overload with no compile error
     * if one exists.
     */
    public void setByte(NBTTagCompound compound, String key, byte value) {
        compound.a(key,value);
    }

    public void setShort(NBTTagCompound compound, String key, short value) {
        compound.a(key,value);
    }

    public void setInt(NBTTagCompound compound, String key, int value) {
        compound.a(key,value);
    }

    public void setLong(NBTTagCompound compound, String key, long value) {
        compound.a(key,value);
    }

    public void setUUID(NBTTagCompound compound, String key, UUID uuid) {
        compound.a(key,uuid);
    }

    public void setFloat(NBTTagCompound compound, String key, float value) {
        compound.a(key,value);
    }

    public void setDouble(NBTTagCompound compound, String key, double value) {
        compound.a(key,value);
    }

    public void setString(NBTTagCompound compound, String key, String value) {
        compound.a(key,value);
    }

    public void setByteArray(NBTTagCompound compound, String key, byte[] value) {
        compound.a(key,value);
    }

    public void setIntArray(NBTTagCompound compound, String key, int[] value) {
        compound.a(key,value);
    }

    /**
     * setList passes the raw List to b and setListCopy passes it to c; neither touches the
     * elements here.
     */
    public void setList(NBTTagCompound compound, String key, List list) {
        compound.b(key,list);
    }

    public void setLongArray(NBTTagCompound compound, String key, long[] value) {
        compound.a(key,value);
    }

    public void setListCopy(NBTTagCompound compound, String key, List val) {
        compound.c(key,val);
    }

    public void setBoolean(NBTTagCompound compound, String key, boolean value) {
        compound.a(key,value);
    }

    /**
     * A null compound reports no key. The non-null case rests on e, which getCompound,
     * getOrCreateCompound, getList and getOrCreateList also use as their existence check, though
     * without this null guard.
     */
    public boolean hasKey(NBTTagCompound nbt, String key) {
        if(nbt == null)
            return false;
        return nbt.e(key);
    }

    public boolean hasKeyOrNull(NBTTagCompound nbt, String key) {
        if(nbt == null)
            return false;
        return nbt.b(key);
    }

    /**
     * Getters down to getLongArray each call one differently lettered method with no null guard or
     * existence check. A null compound throws NullPointerException, and a missing key yields
     * whatever that method returns.
     */
    public UUID getUUID(NBTTagCompound nbt, String key) {
        return nbt.a(key);
    }

    public byte getByte(NBTTagCompound compound, String key) {
        return compound.f(key);
    }

    public short getShort(NBTTagCompound compound, String key) {
        return compound.g(key);
    }

    public int getInt(NBTTagCompound compound, String key) {
        return compound.h(key);
    }

    public long getLong(NBTTagCompound compound, String key) {
        return compound.i(key);
    }

    public float getFloat(NBTTagCompound compound, String key) {
        return compound.j(key);
    }

    public double getDouble(NBTTagCompound compound, String key) {
        return compound.k(key);
    }

    public String getString(NBTTagCompound compound, String key) {
        return compound.l(key);
    }

    public byte[] getByteArray(NBTTagCompound compound, String key) {
        return compound.m(key);
    }

    public int[] getIntArray(NBTTagCompound compound, String key) {
        return compound.n(key);
    }

    public long[] getLongArray(NBTTagCompound compound, String key) {
        return compound.o(key);
    }

    /**
     * Returns null when e reports the key missing, so p is reached only for present keys. For
     * example, on a fresh compound getCompound(c, "k") returns null and c stays unchanged.
     */
    public NBTTagCompound getCompound(NBTTagCompound compound, String key) {
        if(!compound.e(key))
            return null;
        return compound.p(key);
    }

    /**
     * Stores a new compound under key only when e is false, so an existing entry is never
     * replaced. Both paths then read key through p.
     */
    public NBTTagCompound getOrCreateCompound(NBTTagCompound compound, String key) {
        if(!compound.e(key))
            compound.a(key,new NBTTagCompound());
        return compound.p(key);
    }

    /**
     * randomType goes unchanged as the int second argument to c. setListCopy also calls c but with
     * a List, so the argument types pick which one runs.
     */
    public NBTTagList getList(NBTTagCompound compound, String key, int randomType) {
        if(!compound.e(key))
            return null;
        return compound.c(key,randomType);
    }

    public NBTTagList getOrCreateList(NBTTagCompound compound, String key, int randomType) {
        if(!compound.e(key))
            compound.a(key,new NBTTagList());
        return compound.c(key,randomType);
    }

    /**
     * c must be an NBTBase, or the cast throws ClassCastException before nbt is touched; nbt must
     * be non-null.
     */
    public void setTag(NBTTagCompound nbt, String key, Object c) {
        nbt.a(key,(NBTBase) c);
    }

    public boolean getBoolean(NBTTagCompound tag, String key) {
        return tag.q(key);
    }

    public Set getKeys(NBTTagCompound tag) {
        return tag.d();
    }

    /**
     * Null counts as empty, matching hasKey's answer of no keys for null.
     */
    public boolean isEmpty(NBTTagCompound compound) {
        if(compound == null)
            return true;
        return compound.f();
    }

    public void remove(NBTTagCompound compound, String key) {
        if(compound == null)
            return;
        // Reached only for a non-null compound, so removing from null is a no-op rather than a
        // NullPointerException.
        compound.r(key);
    }

    public void merge(NBTTagCompound tag, NBTTagCompound toApply) {
        tag.a(toApply);
    }

    public String toString(NBTTagCompound o) {
        // Null in gives null out; otherwise the compound's own toString is returned.
        if(o == null)
            return null;
        return o.toString();
    }

    // ICompound methods take untyped objects and delegate to the typed versions above
    @Override
    public String toString(Object compound) {
        // The cast selects the typed overload; without it this call would resolve to itself and
        // recurse until StackOverflowError. A null argument still reaches the typed method and
        // returns null.
        return toString((NBTTagCompound) compound);
    }

    @Override
    public void merge(Object compound, Object other) {
        // Both arguments must be NBTTagCompound or null, or the cast throws ClassCastException.
        merge((NBTTagCompound) compound, (NBTTagCompound) other);
    }

    @Override
    public void remove(Object compound, String key) {
        remove((NBTTagCompound) compound, key);
    }

    @Override
    public boolean isEmpty(Object compound) {
        return isEmpty((NBTTagCompound) compound);
    }

    @Override
    public Set getKeys(Object compound) {
        return getKeys((NBTTagCompound) compound);
    }

    @Override
    public boolean getBoolean(Object compound, String key) {
        return getBoolean((NBTTagCompound) compound, key);
    }

    @Override
    public void setTag(Object compound, String key, Object c) {
        // c stays Object here and is cast to NBTBase in the typed setTag.
        setTag((NBTTagCompound) compound, key, c);
    }

    @Override
    public Object getOrCreateList(Object compound, String key, int randomType) {
        return getOrCreateList((NBTTagCompound) compound, key, randomType);
    }

    @Override
    public Object getList(Object compound, String key, int randomType) {
        // A null from the typed getList, meaning the key is missing, comes back as a null Object.
        return getList((NBTTagCompound) compound, key, randomType);
    }

    @Override
    public Object getOrCreateCompound(Object compound, String key) {
        return getOrCreateCompound((NBTTagCompound) compound, key);
    }

    @Override
    public Object getCompound(Object compound, String key) {
        return getCompound((NBTTagCompound) compound, key);
    }

    @Override
    public long[] getLongArray(Object compound, String key) {
        return getLongArray((NBTTagCompound) compound, key);
    }

    @Override
    public int[] getIntArray(Object compound, String key) {
        return getIntArray((NBTTagCompound) compound, key);
    }

    @Override
    public byte[] getByteArray(Object compound, String key) {
        return getByteArray((NBTTagCompound) compound, key);
    }

    @Override
    public String getString(Object compound, String key) {
        return getString((NBTTagCompound) compound, key);
    }

    @Override
    public double getDouble(Object compound, String key) {
        return getDouble((NBTTagCompound) compound, key);
    }

    @Override
    public float getFloat(Object compound, String key) {
        return getFloat((NBTTagCompound) compound, key);
    }

    @Override
    public long getLong(Object compound, String key) {
        return getLong((NBTTagCompound) compound, key);
    }

    @Override
    public int getInt(Object compound, String key) {
        return getInt((NBTTagCompound) compound, key);
    }

    @Override
    public short getShort(Object compound, String key) {
        return getShort((NBTTagCompound) compound, key);
    }

    @Override
    public byte getByte(Object compound, String key) {
        return getByte((NBTTagCompound) compound, key);
    }

    @Override
    public UUID getUUID(Object compound, String key) {
        return getUUID((NBTTagCompound) compound, key);
    }

    @Override
    public boolean hasKeyOrNull(Object compound, String key) {
        // A null compound passes the cast and hits the typed guard, so the result is false, not an
        // exception.
        return hasKeyOrNull((NBTTagCompound) compound, key);
    }

    @Override
    public boolean hasKey(Object compound, String key) {
        return hasKey((NBTTagCompound) compound, key);
    }

    @Override
    public void setBoolean(Object compound, String key, boolean value) {
        setBoolean((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setListCopy(Object compound, String key, List val) {
        setListCopy((NBTTagCompound) compound, key, val);
    }

    @Override
    public void setLongArray(Object compound, String key, long[] value) {
        setLongArray((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setList(Object compound, String key, List list) {
        setList((NBTTagCompound) compound, key, list);
    }

    @Override
    public void setIntArray(Object compound, String key, int[] value) {
        setIntArray((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setByteArray(Object compound, String key, byte[] value) {
        setByteArray((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setString(Object compound, String key, String value) {
        setString((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setDouble(Object compound, String key, double value) {
        setDouble((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setFloat(Object compound, String key, float value) {
        setFloat((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setUUID(Object compound, String key, UUID uuid) {
        setUUID((NBTTagCompound) compound, key, uuid);
    }

    @Override
    public void setLong(Object compound, String key, long value) {
        setLong((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setInt(Object compound, String key, int value) {
        setInt((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setShort(Object compound, String key, short value) {
        setShort((NBTTagCompound) compound, key, value);
    }

    @Override
    public void setByte(Object compound, String key, byte value) {
        setByte((NBTTagCompound) compound, key, value);
    }

    @Override
    public Object newCompound() {
        // Each call returns a new compound from createCompound, ready for the setters above.
        return createCompound();
    }
}
