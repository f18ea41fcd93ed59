/*
 * Adapts Minecraft's NBTTagCompound to the ICompound interface, so callers that hold compounds
 * only as Object can read, write, test and remove keyed values. Each typed method forwards to one
 * call on the compound, some adding a null guard or an existence check first. Each Object overload
 * casts its arguments and calls the typed method of the same name. The class keeps no fields, so
 * one instance can serve any number of compounds. The only order the code needs is to obtain a
 * compound through newCompound or createCompound before writing to it.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.ICompound;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTBase;

public class Compound_v1_17_R1 implements ICompound {
    /**
     * Makes a fresh instance on every call, so callers that get a compound through newCompound
     * never share one tag.
     */
    public net.minecraft.nbt.NBTTagCompound createCompound() {
        return new net.minecraft.nbt.NBTTagCompound();
    }

    /**
     * Setters do no null check on compound, so a null compound throws NullPointerException. The
     * value goes to the compound under key with no conversion in this class.
     */
    public void setByte(net.minecraft.nbt.NBTTagCompound compound, String key, byte value) {
        compound.setByte(key,value);
    }

    public void setShort(net.minecraft.nbt.NBTTagCompound compound, String key, short value) {
        compound.setShort(key,value);
    }

    public void setInt(net.minecraft.nbt.NBTTagCompound compound, String key, int value) {
        compound.setInt(key,value);
    }

    public void setLong(net.minecraft.nbt.NBTTagCompound compound, String key, long value) {
        compound.setLong(key,value);
    }

    /**
     * The key and UUID are handed to the compound's method a. setLongArray below also calls a, and
     * the compiler picks the overload from the argument types: UUID here, long[] there.
     */
    public void setUUID(net.minecraft.nbt.NBTTagCompound compound, String key, UUID uuid) {
        compound.a(key,uuid);
    }

    public void setFloat(net.minecraft.nbt.NBTTagCompound compound, String key, float value) {
        compound.setFloat(key,value);
    }

    public void setDouble(net.minecraft.nbt.NBTTagCompound compound, String key, double value) {
        compound.setDouble(key,value);
    }

    public void setString(net.minecraft.nbt.NBTTagCompound compound, String key, String value) {
        compound.setString(key,value);
    }

    public void setByteArray(net.minecraft.nbt.NBTTagCompound compound, String key, byte[] value) {
        compound.setByteArray(key,value);
    }

    public void setIntArray(net.minecraft.nbt.NBTTagCompound compound, String key, int[] value) {
        compound.setIntArray(key,value);
    }

    /**
     * The raw List goes to b as given, while setListCopy calls c instead. This class builds or
     * copies no elements itself for either.
     */
    public void setList(net.minecraft.nbt.NBTTagCompound compound, String key, List list) {
        compound.b(key,list);
    }

    public void setLongArray(net.minecraft.nbt.NBTTagCompound compound, String key, long[] value) {
        compound.a(key,value);
    }

    public void setListCopy(net.minecraft.nbt.NBTTagCompound compound, String key, List val) {
        compound.c(key,val);
    }

    public void setBoolean(net.minecraft.nbt.NBTTagCompound compound, String key, boolean value) {
        compound.setBoolean(key,value);
    }

    /**
     * A null compound counts as having no key, so callers may probe a compound that was never
     * created. hasKeyOrNull puts the same guard before calling b.
     */
    public boolean hasKey(net.minecraft.nbt.NBTTagCompound compound, String key) {
        if(compound == null)
            return false;
        return compound.hasKey(key);
    }

    public boolean hasKeyOrNull(net.minecraft.nbt.NBTTagCompound compound, String key) {
        if(compound == null)
            return false;
        return compound.b(key);
    }

    /**
     * Getters from here to getLongArray forward straight to the compound with no null guard and no
     * existence check. A null compound throws NullPointerException, and a missing key yields
     * whatever the compound's own getter returns.
     */
    public UUID getUUID(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.a(key);
    }

    public byte getByte(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getByte(key);
    }

    public short getShort(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getShort(key);
    }

    public int getInt(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getInt(key);
    }

    public long getLong(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getLong(key);
    }

    public float getFloat(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getFloat(key);
    }

    public double getDouble(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getDouble(key);
    }

    public String getString(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getString(key);
    }

    public byte[] getByteArray(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getByteArray(key);
    }

    public int[] getIntArray(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getIntArray(key);
    }

    public long[] getLongArray(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getLongArray(key);
    }

    /**
     * Unlike the plain getters, a missing key gives null here before getCompound is reached, so
     * callers can tell absent from present. For example, on a fresh compound getCompound(c, "k")
     * returns null and leaves c unchanged.
     */
    public net.minecraft.nbt.NBTTagCompound getCompound(net.minecraft.nbt.NBTTagCompound compound, String key) {
        if(!compound.hasKey(key))
            return null;
        return compound.getCompound(key);
    }

    /**
     * Writes a new compound under key only when hasKey is false, so an existing entry is never
     * replaced. Both paths then read key back through getCompound.
     */
    public net.minecraft.nbt.NBTTagCompound getOrCreateCompound(net.minecraft.nbt.NBTTagCompound compound, String key) {
        if(!compound.hasKey(key))
            compound.set(key,new net.minecraft.nbt.NBTTagCompound());
        return compound.getCompound(key);
    }

    /**
     * randomType is passed on untouched as the second argument of getList. A missing key returns
     * null before getList is reached.
     */
    public net.minecraft.nbt.NBTTagList getList(net.minecraft.nbt.NBTTagCompound compound, String key, int randomType) {
        if(!compound.hasKey(key))
            return null;
        return compound.getList(key,randomType);
    }

    /**
     * Adds an empty NBTTagList under key only if hasKey is false, so an existing entry is kept
     * whatever it holds. The result comes from getList with randomType on both paths.
     */
    public net.minecraft.nbt.NBTTagList getOrCreateList(net.minecraft.nbt.NBTTagCompound compound, String key, int randomType) {
        if(!compound.hasKey(key))
            compound.set(key,new net.minecraft.nbt.NBTTagList());
        return compound.getList(key,randomType);
    }

    /**
     * base must be an NBTBase, or the cast throws ClassCastException before the compound is
     * touched.
     */
    public void setTag(net.minecraft.nbt.NBTTagCompound compound, String key, Object base) {
        compound.set(key,(NBTBase) base);
    }

    public boolean getBoolean(net.minecraft.nbt.NBTTagCompound compound, String key) {
        return compound.getBoolean(key);
    }

    /**
     * Returns the compound's key set as a raw Set. There is no null guard, so a null compound
     * throws NullPointerException.
     */
    public Set getKeys(net.minecraft.nbt.NBTTagCompound compound) {
        return compound.getKeys();
    }

    /**
     * A null compound is reported as empty, matching hasKey's view that it holds no keys.
     */
    public boolean isEmpty(net.minecraft.nbt.NBTTagCompound compound) {
        if(compound == null)
            return true;
        return compound.isEmpty();
    }

    /**
     * Removing from a null compound does nothing instead of throwing.
     */
    public void remove(net.minecraft.nbt.NBTTagCompound compound, String key) {
        if(compound == null)
            return;
        compound.remove(key);
    }

    /**
     * other is passed to a on compound, and compound must be non-null. How other's entries combine
     * with existing ones is decided by a, not by this class.
     */
    public void merge(net.minecraft.nbt.NBTTagCompound compound, net.minecraft.nbt.NBTTagCompound other) {
        compound.a(other);
    }

    /**
     * Returns null for a null compound, so callers must null-check the result before use.
     */
    public String toString(net.minecraft.nbt.NBTTagCompound compound) {
        if(compound == null)
            return null;
        return compound.toString();
    }

    // ICompound methods take untyped objects and delegate to the typed versions above
    @Override
    public String toString(Object compound) {
        // The cast is what makes this call pick the typed overload; without it the call resolves
        // to this same method and recurses until StackOverflowError. A null argument casts without
        // error, reaches the typed method and comes back as null.
        return toString((net.minecraft.nbt.NBTTagCompound) compound);
    }

    @Override
    public void merge(Object compound, Object other) {
        // Both arguments must be NBTTagCompound or null; any other type throws ClassCastException
        // at the cast.
        merge((net.minecraft.nbt.NBTTagCompound) compound, (net.minecraft.nbt.NBTTagCompound) other);
    }

    @Override
    public void remove(Object compound, String key) {
        remove((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public boolean isEmpty(Object compound) {
        return isEmpty((net.minecraft.nbt.NBTTagCompound) compound);
    }

    @Override
    public Set getKeys(Object compound) {
        return getKeys((net.minecraft.nbt.NBTTagCompound) compound);
    }

    @Override
    public boolean getBoolean(Object compound, String key) {
        return getBoolean((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public void setTag(Object compound, String key, Object base) {
        // Only compound is cast here; base stays Object and is cast to NBTBase inside the typed
        // setTag.
        setTag((net.minecraft.nbt.NBTTagCompound) compound, key, base);
    }

    @Override
    public Object getOrCreateList(Object compound, String key, int randomType) {
        // The typed result, an NBTTagList, is returned as Object, so callers must cast it back to
        // work with the list.
        return getOrCreateList((net.minecraft.nbt.NBTTagCompound) compound, key, randomType);
    }

    @Override
    public Object getList(Object compound, String key, int randomType) {
        return getList((net.minecraft.nbt.NBTTagCompound) compound, key, randomType);
    }

    @Override
    public Object getOrCreateCompound(Object compound, String key) {
        return getOrCreateCompound((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public Object getCompound(Object compound, String key) {
        // A null from the typed getCompound, meaning the key is missing, passes through as a null
        // Object.
        return getCompound((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public long[] getLongArray(Object compound, String key) {
        return getLongArray((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public int[] getIntArray(Object compound, String key) {
        return getIntArray((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public byte[] getByteArray(Object compound, String key) {
        return getByteArray((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public String getString(Object compound, String key) {
        return getString((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public double getDouble(Object compound, String key) {
        return getDouble((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public float getFloat(Object compound, String key) {
        return getFloat((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public long getLong(Object compound, String key) {
        return getLong((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public int getInt(Object compound, String key) {
        return getInt((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public short getShort(Object compound, String key) {
        return getShort((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public byte getByte(Object compound, String key) {
        return getByte((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public UUID getUUID(Object compound, String key) {
        return getUUID((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public boolean hasKeyOrNull(Object compound, String key) {
        // A null compound casts cleanly and reaches the typed null guard, so this returns false
        // rather than throwing.
        return hasKeyOrNull((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public boolean hasKey(Object compound, String key) {
        return hasKey((net.minecraft.nbt.NBTTagCompound) compound, key);
    }

    @Override
    public void setBoolean(Object compound, String key, boolean value) {
        setBoolean((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setListCopy(Object compound, String key, List val) {
        setListCopy((net.minecraft.nbt.NBTTagCompound) compound, key, val);
    }

    @Override
    public void setLongArray(Object compound, String key, long[] value) {
        setLongArray((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setList(Object compound, String key, List list) {
        setList((net.minecraft.nbt.NBTTagCompound) compound, key, list);
    }

    @Override
    public void setIntArray(Object compound, String key, int[] value) {
        setIntArray((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setByteArray(Object compound, String key, byte[] value) {
        setByteArray((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setString(Object compound, String key, String value) {
        setString((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setDouble(Object compound, String key, double value) {
        setDouble((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setFloat(Object compound, String key, float value) {
        setFloat((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setUUID(Object compound, String key, UUID uuid) {
        setUUID((net.minecraft.nbt.NBTTagCompound) compound, key, uuid);
    }

    @Override
    public void setLong(Object compound, String key, long value) {
        setLong((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setInt(Object compound, String key, int value) {
        setInt((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setShort(Object compound, String key, short value) {
        setShort((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public void setByte(Object compound, String key, byte value) {
        setByte((net.minecraft.nbt.NBTTagCompound) compound, key, value);
    }

    @Override
    public Object newCompound() {
        // Each call returns a fresh compound from createCompound, ready for the setters above.
        return createCompound();
    }
}
