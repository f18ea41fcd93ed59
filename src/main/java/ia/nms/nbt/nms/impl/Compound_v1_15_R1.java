/*
 * Implements ICompound for the v1_15_R1 server by wrapping its NBTTagCompound. Each operation
 * exists twice: a typed overload on NBTTagCompound does the work, and an @Override taking the
 * Object handle casts it and calls that overload. A handle of any other type fails with
 * ClassCastException at the cast. Only hasKey, hasKeyOrNull, isEmpty, remove and toString tolerate
 * a null compound, and every other method dereferences it and throws NullPointerException.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.ICompound;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_15_R1.NBTBase;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.NBTTagList;

public class Compound_v1_15_R1 implements ICompound {

	/**
	 * Named apart from newCompound because Java cannot declare two no-argument methods named
	 * newCompound that differ only in return type; newCompound delegates here.
	 */
	public NBTTagCompound newCompound2() {
		return new NBTTagCompound();
	}

	public void setByte(NBTTagCompound compound, String key, byte value) {
		compound.setByte(key, value);
	}

	public void setShort(NBTTagCompound compound, String key, short value) {
		compound.setShort(key, value);
	}

	public void setInt(NBTTagCompound compound, String key, int value) {
		compound.setInt(key, value);
	}

	public void setLong(NBTTagCompound compound, String key, long value) {
		compound.setLong(key, value);
	}

	public void setUUID(NBTTagCompound compound, String key, UUID value) {
		// This server version stores a UUID as two long fields through the compound setter, which
		// getUUID reads back.
		compound.a(key, value);
	}

	public void setFloat(NBTTagCompound compound, String key, float value) {
		compound.setFloat(key, value);
	}

	public void setDouble(NBTTagCompound compound, String key, double value) {
		compound.setDouble(key, value);
	}

	public void setString(NBTTagCompound compound, String key, String value) {
		compound.setString(key, value);
	}

	public void setByteArray(NBTTagCompound compound, String key, byte[] value) {
		compound.setByteArray(key, value);
	}

	public void setIntArray(NBTTagCompound compound, String key, int[] value) {
		compound.setIntArray(key, value);
	}

	public void setList(NBTTagCompound compound, String key, List value) {
		compound.b(key, value);
	}

	/**
	 * The server's a has several overloads, and the (String, long[]) parameters pick this one at
	 * compile time, apart from the (String, UUID) form used by setUUID.
	 */
	public void setLongArray(NBTTagCompound compound, String key, long[] value) {
		compound.a(key, value);
	}

	public void setListCopy(NBTTagCompound compound, String key, List value) {
		compound.c(key, value);
	}

	public void setBoolean(NBTTagCompound compound, String key, boolean value) {
		compound.setBoolean(key, value);
	}

	/**
	 * A null compound reports no key instead of throwing, so callers can probe a nested compound
	 * that getCompound returned as null.
	 */
	public boolean hasKey(NBTTagCompound compound, String key) {
		if (compound == null)
			return false;
		return compound.hasKey(key);
	}

	/**
	 * Same null rule and same server test as hasKey on this version.
	 */
	public boolean hasKeyOrNull(NBTTagCompound compound, String key) {
		if (compound == null)
			return false;
		return compound.hasKey(key);
	}

	public UUID getUUID(NBTTagCompound compound, String key) {
		return compound.a(key);
	}

	public byte getByte(NBTTagCompound compound, String key) {
		return compound.getByte(key);
	}

	public short getShort(NBTTagCompound compound, String key) {
		return compound.getShort(key);
	}

	public int getInt(NBTTagCompound compound, String key) {
		return compound.getInt(key);
	}

	public long getLong(NBTTagCompound compound, String key) {
		return compound.getLong(key);
	}

	public float getFloat(NBTTagCompound compound, String key) {
		return compound.getFloat(key);
	}

	public double getDouble(NBTTagCompound compound, String key) {
		return compound.getDouble(key);
	}

	public String getString(NBTTagCompound compound, String key) {
		return compound.getString(key);
	}

	public byte[] getByteArray(NBTTagCompound compound, String key) {
		return compound.getByteArray(key);
	}

	public int[] getIntArray(NBTTagCompound compound, String key) {
		return compound.getIntArray(key);
	}

	public long[] getLongArray(NBTTagCompound compound, String key) {
		return compound.getLongArray(key);
	}

	/**
	 * Returns null when the key is absent, so callers must null-check. For a compound holding only
	 * key "a", getCompound(c, "b") returns null and adds no entry.
	 */
	public NBTTagCompound getCompound(NBTTagCompound compound, String key) {
		if (!compound.hasKey(key))
			return null;
		return compound.getCompound(key);
	}

	/**
	 * Inserts an empty NBTTagCompound only when hasKey reports the key absent, then reads the key
	 * back so one return path serves both cases. When the key is present, whatever it holds is not
	 * replaced.
	 */
	public NBTTagCompound getOrCreateCompound(NBTTagCompound compound, String key) {
		if (!compound.hasKey(key))
			compound.set(key, new NBTTagCompound());
		return compound.getCompound(key);
	}

	/**
	 * Null when the key is absent, as in getCompound; typeId is passed on to the server's getList
	 * as the element type id.
	 */
	public NBTTagList getList(NBTTagCompound compound, String key, int typeId) {
		if (!compound.hasKey(key))
			return null;
		return compound.getList(key, typeId);
	}

	/**
	 * An absent key gets an empty NBTTagList before the lookup, so the lookup always finds the key
	 * present.
	 */
	public NBTTagList getOrCreateList(NBTTagCompound compound, String key, int typeId) {
		if (!compound.hasKey(key))
			compound.set(key, new NBTTagList());
		return compound.getList(key, typeId);
	}

	/**
	 * The cast means only this server version's tag objects are accepted; anything else throws
	 * ClassCastException.
	 */
	public void setTag(NBTTagCompound compound, String key, Object nbtBase) {
		compound.set(key, (NBTBase) nbtBase);
	}

	public boolean getBoolean(NBTTagCompound compound, String key) {
		return compound.getBoolean(key);
	}

	public Set getKeys(NBTTagCompound compound) {
		return compound.getKeys();
	}

	/**
	 * A null compound counts as empty, so the null that getCompound returns for a missing key
	 * reads the same here as a present empty compound.
	 */
	public boolean isEmpty(NBTTagCompound compound) {
		if (compound == null)
			return true;
		return compound.isEmpty();
	}

	/**
	 * Removing from a null compound does nothing.
	 */
	public void remove(NBTTagCompound compound, String key) {
		if (compound == null)
			return;
		compound.remove(key);
	}

	/**
	 * The Object overload casts both arguments, so other must also be a v1_15_R1 compound handle.
	 */
	public void merge(NBTTagCompound compound, NBTTagCompound other) {
		compound.a(other);
	}

	/**
	 * Returns null for a null compound, not the text "null"; otherwise it returns the server
	 * compound's own text form.
	 */
	public String toText(NBTTagCompound compound) {
		if(compound == null)
			return null;
		return compound.toString();
	}

	/**
	 * Each override below casts to NBTTagCompound so the call binds at compile time to the typed
	 * overload. Without the cast, the call would pick this same Object method and recurse until
	 * StackOverflowError.
	 */
	@Override
	public String toString(Object compound) {
		return toText((NBTTagCompound) compound);
	}

	@Override
	public void merge(Object compound, Object other) {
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
	public void setTag(Object compound, String key, Object nbtBase) {
		setTag((NBTTagCompound) compound, key, nbtBase);
	}

	@Override
	public Object getOrCreateList(Object compound, String key, int typeId) {
		return getOrCreateList((NBTTagCompound) compound, key, typeId);
	}

	@Override
	public Object getList(Object compound, String key, int typeId) {
		return getList((NBTTagCompound) compound, key, typeId);
	}

	/**
	 * The returned Object is the NBTTagCompound from the typed overload and works as a handle for
	 * every other method here.
	 */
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
	public void setListCopy(Object compound, String key, List value) {
		setListCopy((NBTTagCompound) compound, key, value);
	}

	@Override
	public void setLongArray(Object compound, String key, long[] value) {
		setLongArray((NBTTagCompound) compound, key, value);
	}

	@Override
	public void setList(Object compound, String key, List value) {
		setList((NBTTagCompound) compound, key, value);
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
	public void setUUID(Object compound, String key, UUID value) {
		setUUID((NBTTagCompound) compound, key, value);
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

	/**
	 * Handles made here are the NBTTagCompound values that every cast in this class expects.
	 */
	@Override
	public Object newCompound() {
		return newCompound2();
	}
}
