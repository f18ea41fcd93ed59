/*
 * Adapts a server NBTTagCompound to the ICompound interface, letting callers store and read typed
 * values by string key while holding the compound only as Object. Each interface method casts its
 * Object target to NBTTagCompound and forwards to a public typed overload, which makes one call on
 * the compound or a short check followed by a call. Only hasKey, hasKeyOrNull, isEmpty, remove and
 * toText accept a null compound; the other methods that take one dereference it and throw
 * NullPointerException. The class declares no fields, so no state is kept between calls.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.ICompound;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Each typed overload must keep its NBTTagCompound parameter: after the cast, overload resolution
 * picks that more specific signature, and if it became Object the interface methods would call
 * themselves forever.
 */
public class Compound_v1_19_R3 implements ICompound {

    /**
     * Builds a new compound on every call with no caching, so two calls never share an instance.
     */
    public NBTTagCompound createCompound() {
        return new NBTTagCompound();
    }

    /**
     * The setters hand key and value straight to an overload of a, chosen by the static type of
     * the value, so setShort's short reaches a different overload than an int would; nothing here
     * checks key or value.
     */
    public void setByte(NBTTagCompound compound, String key, byte b0) {
        compound.a(key, b0);
    }

    public void setShort(NBTTagCompound compound, String key, short i) {
        compound.a(key, i);
    }

    public void setInt(NBTTagCompound compound, String key, int i) {
        compound.a(key, i);
    }

    public void setLong(NBTTagCompound compound, String key, long i) {
        compound.a(key, i);
    }

    public void setUUID(NBTTagCompound compound, String key, UUID uuid) {
        compound.a(key, uuid);
    }

    public void setFloat(NBTTagCompound compound, String key, float f) {
        compound.a(key, f);
    }

    public void setDouble(NBTTagCompound compound, String key, double d0) {
        compound.a(key, d0);
    }

    public void setString(NBTTagCompound compound, String key, String s) {
        compound.a(key, s);
    }

    public void setByteArray(NBTTagCompound compound, String key, byte[] b) {
        compound.a(key, b);
    }

    public void setIntArray(NBTTagCompound compound, String key, int[] i) {
        compound.a(key, i);
    }

    public void setList(NBTTagCompound compound, String key, List list) {
        compound.b(key, list);
    }

    public void setLongArray(NBTTagCompound compound, String key, long[] i) {
        compound.a(key, i);
    }

    public void addList(NBTTagCompound compound, String key, List list) {
        compound.c(key, list);
    }

    public void setBoolean(NBTTagCompound compound, String key, boolean flag) {
        compound.a(key, flag);
    }

    /**
     * A null compound is treated as holding no keys; otherwise e answers, the same test that
     * getCompound and the get-or-create methods rely on.
     */
    public boolean hasKey(NBTTagCompound compound, String key) {
        if (compound == null) {
            return false;
        } else {
            return compound.e(key);
        }
    }

    /**
     * Same null rule as hasKey, but a non-null compound is asked through b instead of e.
     */
    public boolean hasKeyOrNull(NBTTagCompound compound, String key) {
        if (compound == null) {
            return false;
        } else {
            return compound.b(key);
        }
    }

    /**
     * Getters from here on check neither the compound nor the key, so a null compound throws
     * NullPointerException and an absent key gets whatever the single-letter method returns.
     */
    public UUID getUUID(NBTTagCompound compound, String key) {
        return compound.a(key);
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
     * The e guard makes an absent key yield null without calling p; for example, on a compound
     * lacking "data", getCompound(c, "data") returns null, so callers must check for it.
     */
    public NBTTagCompound getCompound(NBTTagCompound compound, String key) {
        if (!compound.e(key)) {
            return null;
        }

        return compound.p(key);
    }

    /**
     * Only when e reports the key absent is a new NBTTagCompound stored under it, so p then reads
     * a present key, and an entry e already sees is never replaced.
     */
    public NBTTagCompound getOrCreateCompound(NBTTagCompound compound, String key) {
        if (!compound.e(key)) {
            compound.a(key, new NBTTagCompound());
        }

        return compound.p(key);
    }

    /**
     * An absent key returns null before c runs; otherwise i goes to c unchanged as its second
     * argument.
     */
    public NBTTagList getList(NBTTagCompound compound, String key, int i) {
        if (!compound.e(key)) {
            return null;
        }

        return compound.c(key, i);
    }

    /**
     * Mirrors getOrCreateCompound with a new NBTTagList, then reads through c with i unchanged;
     * nothing is stored when e reports the key present.
     */
    public NBTTagList getOrCreateList(NBTTagCompound compound, String key, int i) {
        if (!compound.e(key)) {
            compound.a(key, new NBTTagList());
        }

        return compound.c(key, i);
    }

    /**
     * The value is cast to NBTBase first, so any other type throws ClassCastException before the
     * compound is touched.
     */
    public void setTag(NBTTagCompound compound, String key, Object nbtbase) {
        compound.a(key, (NBTBase) nbtbase);
    }

    public boolean getBoolean(NBTTagCompound compound, String key) {
        return compound.q(key);
    }

    /**
     * The Set from e is returned as is, without a copy in this method.
     */
    public Set getKeys(NBTTagCompound compound) {
        return compound.e();
    }

    /**
     * A null compound counts as empty; otherwise g decides.
     */
    public boolean isEmpty(NBTTagCompound compound) {
        if (compound == null) {
            return true;
        }
        return compound.g();
    }

    public void remove(NBTTagCompound compound, String key) {
        if (compound == null) {
            return;
        }
        compound.r(key);
    }

    /**
     * The first argument receives the call to a with the second as its argument, so swapping them
     * changes which compound a runs on.
     */
    public void merge(NBTTagCompound compound, NBTTagCompound compound1) {
        compound.a(compound1);
    }

    /**
     * Null in gives null out, so callers printing the text must allow for null.
     */
    public String toText(NBTTagCompound compound) {
        if (compound == null) {
            return null;
        }
        return compound.toString();
    }

    /**
     * Maps to toText rather than Object.toString, so it keeps toText's null handling.
     */
    @Override
    public String toString(Object target) {
        return this.toText((NBTTagCompound) target);
    }

    /**
     * Like every Object override here, a target that is not an NBTTagCompound throws
     * ClassCastException, while null passes the cast and meets the typed method's own null
     * handling.
     */
    @Override
    public void merge(Object target, Object other) {
        this.merge((NBTTagCompound) target, (NBTTagCompound) other);
    }

    @Override
    public void remove(Object target, String key) {
        this.remove((NBTTagCompound) target, key);
    }

    @Override
    public boolean isEmpty(Object target) {
        return this.isEmpty((NBTTagCompound) target);
    }

    @Override
    public Set getKeys(Object target) {
        return this.getKeys((NBTTagCompound) target);
    }

    @Override
    public boolean hasKeyOrNull(Object target, String key) {
        return this.hasKeyOrNull((NBTTagCompound) target, key);
    }

    @Override
    public boolean getBoolean(Object target, String key) {
        return this.getBoolean((NBTTagCompound) target, key);
    }

    @Override
    public void setTag(Object target, String key, Object nbtbase) {
        this.setTag((NBTTagCompound) target, key, nbtbase);
    }

    @Override
    public Object getOrCreateList(Object target, String key, int i) {
        return this.getOrCreateList((NBTTagCompound) target, key, i);
    }

    @Override
    public Object getList(Object target, String key, int i) {
        return this.getList((NBTTagCompound) target, key, i);
    }

    @Override
    public Object getOrCreateCompound(Object target, String key) {
        return this.getOrCreateCompound((NBTTagCompound) target, key);
    }

    @Override
    public Object getCompound(Object target, String key) {
        return this.getCompound((NBTTagCompound) target, key);
    }

    @Override
    public long[] getLongArray(Object target, String key) {
        return this.getLongArray((NBTTagCompound) target, key);
    }

    @Override
    public int[] getIntArray(Object target, String key) {
        return this.getIntArray((NBTTagCompound) target, key);
    }

    @Override
    public byte[] getByteArray(Object target, String key) {
        return this.getByteArray((NBTTagCompound) target, key);
    }

    @Override
    public String getString(Object target, String key) {
        return this.getString((NBTTagCompound) target, key);
    }

    @Override
    public double getDouble(Object target, String key) {
        return this.getDouble((NBTTagCompound) target, key);
    }

    @Override
    public float getFloat(Object target, String key) {
        return this.getFloat((NBTTagCompound) target, key);
    }

    @Override
    public long getLong(Object target, String key) {
        return this.getLong((NBTTagCompound) target, key);
    }

    @Override
    public int getInt(Object target, String key) {
        return this.getInt((NBTTagCompound) target, key);
    }

    @Override
    public short getShort(Object target, String key) {
        return this.getShort((NBTTagCompound) target, key);
    }

    @Override
    public byte getByte(Object target, String key) {
        return this.getByte((NBTTagCompound) target, key);
    }

    @Override
    public UUID getUUID(Object target, String key) {
        return this.getUUID((NBTTagCompound) target, key);
    }

    @Override
    public boolean hasKey(Object target, String key) {
        return this.hasKey((NBTTagCompound) target, key);
    }

    @Override
    public void setBoolean(Object target, String key, boolean flag) {
        this.setBoolean((NBTTagCompound) target, key, flag);
    }

    /**
     * Routed to addList, so it ends in the compound's c method, while setList below goes through
     * b.
     */
    @Override
    public void setListCopy(Object target, String key, List list){
        this.addList((NBTTagCompound) target, key, list);
    }

    @Override
    public void setLongArray(Object target, String key, long[] i) {
        this.setLongArray((NBTTagCompound) target, key, i);
    }

    @Override
    public void setList(Object target, String key, List list) {
        this.setList((NBTTagCompound) target, key, list);
    }

    @Override
    public void setIntArray(Object target, String key, int[] i) {
        this.setIntArray((NBTTagCompound) target, key, i);
    }

    @Override
    public void setByteArray(Object target, String key, byte[] b) {
        this.setByteArray((NBTTagCompound) target, key, b);
    }

    @Override
    public void setString(Object target, String key, String s) {
        this.setString((NBTTagCompound) target, key, s);
    }

    @Override
    public void setDouble(Object target, String key, double d0) {
        this.setDouble((NBTTagCompound) target, key, d0);
    }

    @Override
    public void setFloat(Object target, String key, float f) {
        this.setFloat((NBTTagCompound) target, key, f);
    }

    @Override
    public void setUUID(Object target, String key, UUID uuid) {
        this.setUUID((NBTTagCompound) target, key, uuid);
    }

    @Override
    public void setLong(Object target, String key, long i) {
        this.setLong((NBTTagCompound) target, key, i);
    }

    @Override
    public void setInt(Object target, String key, int i) {
        this.setInt((NBTTagCompound) target, key, i);
    }

    @Override
    public void setShort(Object target, String key, short i) {
        this.setShort((NBTTagCompound) target, key, i);
    }

    @Override
    public void setByte(Object target, String key, byte b0) {
        this.setByte((NBTTagCompound) target, key, b0);
    }

    /**
     * Hands createCompound's fresh instance out as Object, ready to pass back into the Object
     * methods.
     */
    @Override
    public Object newCompound() {
        return this.createCompound();
    }
}
