/*
 * Adapts Minecraft NBT compounds to the ICompound interface, letting callers handle compounds as
 * plain Object values. Typed methods take an NBTTagCompound and make a single call on it. The
 * @Override methods cast the Object handle to NBTTagCompound and delegate to the typed method of
 * matching role, so the two layers cannot drift apart. There is no state; all changes go into the
 * caller's compound. Null compounds are tolerated only by hasKey, hasTag, isEmpty, remove and
 * toSnbt.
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
 * Holds no fields, so a single instance can be shared across compounds.
 */
public class Compound_v1_19_R2
implements ICompound {
    /**
     * Returns a new, separate compound on every call; newCompound returns the same thing typed as
     * Object.
     */
    public NBTTagCompound create() {
        return new NBTTagCompound();
    }

    /**
     * Each setter calls one of the compound's overloaded a(...) methods, chosen by Java overload
     * resolution on the value's static type. A null compound throws NullPointerException.
     */
    public void setByte(NBTTagCompound compound, String key, byte value) {
        compound.a(key, value);
    }

    public void setShort(NBTTagCompound compound, String key, short value) {
        compound.a(key, value);
    }

    public void setInt(NBTTagCompound compound, String key, int value) {
        compound.a(key, value);
    }

    public void setLong(NBTTagCompound compound, String key, long value) {
        compound.a(key, value);
    }

    public void setUUID(NBTTagCompound compound, String key, UUID value) {
        compound.a(key, value);
    }

    public void setFloat(NBTTagCompound compound, String key, float value) {
        compound.a(key, value);
    }

    public void setDouble(NBTTagCompound compound, String key, double value) {
        compound.a(key, value);
    }

    public void setString(NBTTagCompound compound, String key, String value) {
        compound.a(key, value);
    }

    public void setByteArray(NBTTagCompound compound, String key, byte[] value) {
        compound.a(key, value);
    }

    public void setIntArray(NBTTagCompound compound, String key, int[] value) {
        compound.a(key, value);
    }

    /**
     * The list goes through b(key, value) here, not through any a(...) overload.
     */
    public void setList(NBTTagCompound compound, String key, List value) {
        compound.b(key, value);
    }

    public void setLongArray(NBTTagCompound compound, String key, long[] value) {
        compound.a(key, value);
    }

    /**
     * Reached from setListCopy in the interface; calls c(key, value), a different call from
     * setList's b.
     */
    public void setTagList(NBTTagCompound compound, String key, List value) {
        compound.c(key, value);
    }

    public void setBoolean(NBTTagCompound compound, String key, boolean value) {
        compound.a(key, value);
    }

    /**
     * Returns false for a null compound rather than throwing. Otherwise returns e(key), the test
     * that getCompound, getOrCreateCompound, getList and getOrCreateList also depend on.
     */
    public boolean hasKey(NBTTagCompound compound, String key) {
        if (compound == null) {
            return false;
        }
        return compound.e(key);
    }

    /**
     * Same null handling as hasKey, but answers with b(key); hasKeyOrNull routes here.
     */
    public boolean hasTag(NBTTagCompound compound, String key) {
        if (compound == null) {
            return false;
        }
        return compound.b(key);
    }

    /**
     * The getters have no null guard, so a null compound throws NullPointerException. The value
     * for a missing key comes from the compound's own method.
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
     * Gives null rather than an empty compound when e(key) is false; callers must check for it.
     */
    public NBTTagCompound getCompound(NBTTagCompound compound, String key) {
        if (!compound.e(key)) {
            return null;
        }
        return compound.p(key);
    }

    /**
     * If e(key) is false, an empty compound is stored under key before p(key) reads it back. The
     * caller's compound is modified even when the result is never written to.
     */
    public NBTTagCompound getOrCreateCompound(NBTTagCompound compound, String key) {
        if (!compound.e(key)) {
            compound.a(key, new NBTTagCompound());
        }
        return compound.p(key);
    }

    /**
     * Returns null without calling c when e(key) is false; otherwise passes type to c(key, type)
     * as given.
     */
    public NBTTagList getList(NBTTagCompound compound, String key, int type) {
        if (!compound.e(key)) {
            return null;
        }
        return compound.c(key, type);
    }

    /**
     * Stores an empty NBTTagList when e(key) is false, then reads through c(key, type) with the
     * requested type, the same path as getList.
     */
    public NBTTagList getOrCreateList(NBTTagCompound compound, String key, int type) {
        if (!compound.e(key)) {
            compound.a(key, new NBTTagList());
        }
        return compound.c(key, type);
    }

    /**
     * Any value that is neither an NBTBase nor null throws ClassCastException at the cast, leaving
     * the compound unchanged.
     */
    public void setTag(NBTTagCompound compound, String key, Object value) {
        compound.a(key, (NBTBase)value);
    }

    /**
     * Lacks the null guard that hasKey and hasTag have, so a null compound throws
     * NullPointerException.
     */
    public boolean hasNullTag(NBTTagCompound compound, String key) {
        return compound.q(key);
    }

    /**
     * Calls the no-argument e(), a different overload from the e(key) used by hasKey; a null
     * compound throws NullPointerException.
     */
    public Set getKeys(NBTTagCompound compound) {
        return compound.e();
    }

    /**
     * A null compound counts as empty, so isEmpty(null) returns true even though getKeys(null)
     * throws.
     */
    public boolean isEmpty(NBTTagCompound compound) {
        if (compound == null) {
            return true;
        }
        return compound.g();
    }

    /**
     * Returns quietly for a null compound; otherwise calls r(key).
     */
    public void remove(NBTTagCompound compound, String key) {
        if (compound == null) {
            return;
        }
        compound.r(key);
    }

    /**
     * Passes other to compound.a(other) unchecked; a null compound throws NullPointerException.
     */
    public void merge(NBTTagCompound compound, NBTTagCompound other) {
        compound.a(other);
    }

    /**
     * Returns null for a null compound and the compound's toString text otherwise;
     * toString(Object) relies on this.
     */
    public String toSnbt(NBTTagCompound compound) {
        if (compound == null) {
            return null;
        }
        return compound.toString();
    }

    /**
     * From here on, each override's cast lets null through to the typed method, while an object of
     * any other type throws ClassCastException.
     */
    @Override
    public String toString(Object o) {
        return this.toSnbt((NBTTagCompound)o);
    }

    /**
     * Both arguments are cast, so each must be an NBTTagCompound or null.
     */
    @Override
    public void merge(Object o, Object other) {
        this.merge((NBTTagCompound)o, (NBTTagCompound)other);
    }

    @Override
    public void remove(Object o, String s) {
        this.remove((NBTTagCompound)o, s);
    }

    @Override
    public boolean isEmpty(Object o) {
        return this.isEmpty((NBTTagCompound)o);
    }

    @Override
    public Set getKeys(Object o) {
        return this.getKeys((NBTTagCompound)o);
    }

    @Override
    public boolean getBoolean(Object o, String s) {
        return this.hasNullTag((NBTTagCompound)o, s);
    }

    /**
     * value is forwarded uncast; the typed setTag performs the NBTBase cast.
     */
    @Override
    public void setTag(Object o, String s, Object value) {
        this.setTag((NBTTagCompound)o, s, value);
    }

    /**
     * The interface's return type is Object, so the NBTTagList is returned under that type.
     */
    @Override
    public Object getOrCreateList(Object o, String s, int i) {
        return this.getOrCreateList((NBTTagCompound)o, s, i);
    }

    @Override
    public Object getList(Object o, String s, int i) {
        return this.getList((NBTTagCompound)o, s, i);
    }

    @Override
    public Object getOrCreateCompound(Object o, String s) {
        return this.getOrCreateCompound((NBTTagCompound)o, s);
    }

    @Override
    public Object getCompound(Object o, String s) {
        return this.getCompound((NBTTagCompound)o, s);
    }

    @Override
    public long[] getLongArray(Object o, String s) {
        return this.getLongArray((NBTTagCompound)o, s);
    }

    @Override
    public int[] getIntArray(Object o, String s) {
        return this.getIntArray((NBTTagCompound)o, s);
    }

    @Override
    public byte[] getByteArray(Object o, String s) {
        return this.getByteArray((NBTTagCompound)o, s);
    }

    @Override
    public String getString(Object o, String s) {
        return this.getString((NBTTagCompound)o, s);
    }

    @Override
    public double getDouble(Object o, String s) {
        return this.getDouble((NBTTagCompound)o, s);
    }

    @Override
    public float getFloat(Object o, String s) {
        return this.getFloat((NBTTagCompound)o, s);
    }

    @Override
    public long getLong(Object o, String s) {
        return this.getLong((NBTTagCompound)o, s);
    }

    @Override
    public int getInt(Object o, String s) {
        return this.getInt((NBTTagCompound)o, s);
    }

    @Override
    public short getShort(Object o, String s) {
        return this.getShort((NBTTagCompound)o, s);
    }

    @Override
    public byte getByte(Object o, String s) {
        return this.getByte((NBTTagCompound)o, s);
    }

    @Override
    public UUID getUUID(Object o, String s) {
        return this.getUUID((NBTTagCompound)o, s);
    }

    /**
     * Routes to hasTag and its b(key) check, not to hasKey's e(key).
     */
    @Override
    public boolean hasKeyOrNull(Object o, String s) {
        return this.hasTag((NBTTagCompound)o, s);
    }

    @Override
    public boolean hasKey(Object o, String s) {
        return this.hasKey((NBTTagCompound)o, s);
    }

    @Override
    public void setBoolean(Object o, String s, boolean b) {
        this.setBoolean((NBTTagCompound)o, s, b);
    }

    /**
     * Routes to setTagList and its c(key, list) call; setList below uses b.
     */
    @Override
    public void setListCopy(Object o, String s, List list) {
        this.setTagList((NBTTagCompound)o, s, list);
    }

    @Override
    public void setLongArray(Object o, String s, long[] value) {
        this.setLongArray((NBTTagCompound)o, s, value);
    }

    @Override
    public void setList(Object o, String s, List list) {
        this.setList((NBTTagCompound)o, s, list);
    }

    @Override
    public void setIntArray(Object o, String s, int[] value) {
        this.setIntArray((NBTTagCompound)o, s, value);
    }

    @Override
    public void setByteArray(Object o, String s, byte[] value) {
        this.setByteArray((NBTTagCompound)o, s, value);
    }

    @Override
    public void setString(Object o, String s, String value) {
        this.setString((NBTTagCompound)o, s, value);
    }

    @Override
    public void setDouble(Object o, String s, double v) {
        this.setDouble((NBTTagCompound)o, s, v);
    }

    @Override
    public void setFloat(Object o, String s, float v) {
        this.setFloat((NBTTagCompound)o, s, v);
    }

    @Override
    public void setUUID(Object o, String s, UUID uuid) {
        this.setUUID((NBTTagCompound)o, s, uuid);
    }

    @Override
    public void setLong(Object o, String s, long l) {
        this.setLong((NBTTagCompound)o, s, l);
    }

    @Override
    public void setInt(Object o, String s, int i) {
        this.setInt((NBTTagCompound)o, s, i);
    }

    @Override
    public void setShort(Object o, String s, short i) {
        this.setShort((NBTTagCompound)o, s, i);
    }

    @Override
    public void setByte(Object o, String s, byte i) {
        this.setByte((NBTTagCompound)o, s, i);
    }

    /**
     * Hands out a fresh compound from create() as an Object handle, accepted by every override
     * above.
     */
    @Override
    public Object newCompound() {
        return this.create();
    }
}
