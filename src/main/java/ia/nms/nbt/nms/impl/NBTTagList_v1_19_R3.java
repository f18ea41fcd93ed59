/*
 * Adapts the INBTTagList interface, whose methods receive the list as a plain Object, to the
 * server's NBTTagList. Each Object-typed method casts its argument and hands off to a typed
 * method. Each typed method forwards to one call on the list. The writers setTag and replaceTag
 * first run the value through toNbt, so boxed numbers and strings can be stored directly; any
 * other value is treated as an existing NBTBase. No state is kept between calls.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.INBTTagList;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;

/**
 * Holds no fields. Any non-null list argument that is not an NBTTagList fails its cast with
 * ClassCastException.
 */
public class NBTTagList_v1_19_R3 implements INBTTagList {

	public boolean isListEmpty(NBTTagList object) {
		return object.isEmpty();
	}

	public NBTTagCompound getCompound(NBTTagList object, int i) {
		return object.a(i);
	}

	public NBTTagList getList(NBTTagList object, int i) {
		return object.b(i);
	}

	public short getShort(NBTTagList object, int i) {
		return object.d(i);
	}

	public int getInt(NBTTagList object, int i) {
		return object.e(i);
	}

	public int[] getIntArray(NBTTagList object, int i) {
		return object.f(i);
	}

	public double getDouble(NBTTagList object, int i) {
		return object.h(i);
	}

	public float getFloat(NBTTagList object, int i) {
		return object.i(i);
	}

	public String getString(NBTTagList object, int i) {
		return object.j(i);
	}

	public int getSize(NBTTagList object) {
		return object.size();
	}

	public NBTBase getTag(NBTTagList object, int i) {
		return object.k(i);
	}

	/**
	 * Returns the result of the list's d(i, tag) call. That call receives the wrapped tag when
	 * toNbt recognises the value, and the value cast to NBTBase otherwise.
	 */
	public NBTBase replaceTag(NBTTagList object, int i, Object tag) {
		NBTBase nbt = toNbt(tag);

		// A null from toNbt means the value was not a boxed primitive or a String, so it must
		// already be an NBTBase. A Boolean, for example, throws ClassCastException here, and a
		// null value reaches the list as null.
		if (nbt != null)
			return object.d(i, nbt);
		else
			return object.d(i, (NBTBase) tag);
	}

	/**
	 * Uses the same conversion as replaceTag, but goes through the list's b(i, tag) call and
	 * returns nothing.
	 */
	public void setTag(NBTTagList object, int i, Object tag) {
		NBTBase nbt = toNbt(tag);

		if (nbt != null)
			object.b(i, nbt);
		else
			object.b(i, (NBTBase) tag);
	}

	// Wraps boxed primitives and strings in their NBT tag; anything else yields null
	private NBTBase toNbt(Object obj) {
		NBTBase nbt = null;

		// Each boxed type maps only to its own tag type, with no widening. An Integer 5 takes the
		// NBTTagInt branch while a Byte 5 takes NBTTagByte, and a Character or Boolean matches no
		// branch.
		if (obj instanceof Byte)
			nbt = NBTTagByte.a((Byte) obj);
		else if (obj instanceof Short)
			nbt = NBTTagShort.a((Short) obj);
		else if (obj instanceof Integer)
			nbt = NBTTagInt.a((Integer) obj);
		else if (obj instanceof Long)
			nbt = NBTTagLong.a((Long) obj);
		else if (obj instanceof Float)
			nbt = NBTTagFloat.a((Float) obj);
		else if (obj instanceof Double)
			nbt = NBTTagDouble.a((Double) obj);
		else if (obj instanceof String)
			nbt = NBTTagString.a((String) obj);

		return nbt;
	}

	public NBTBase getRawTag(NBTTagList object, int i) {
		return object.c(i);
	}

	public String listToString(NBTTagList object) {
		return object.toString();
	}

	@Override
	public String toString(Object object) {
		return listToString((NBTTagList) object);
	}

	@Override
	public Object removeTag(Object object, int i) {
		return getRawTag((NBTTagList) object, i);
	}

	@Override
	public void insertTag(Object object, int i, Object tag) {
		setTag((NBTTagList) object, i, tag);
	}

	@Override
	public Object replaceTag(Object object, int i, Object tag) {
		return replaceTag((NBTTagList) object, i, tag);
	}

	@Override
	public Object get(Object object, int i) {
		return getTag((NBTTagList) object, i);
	}

	@Override
	public int size(Object object) {
		return getSize((NBTTagList) object);
	}

	@Override
	public String getString(Object object, int i) {
		// The cast gives the argument the static type NBTTagList, so Java binds this call to the
		// typed overload. Without the cast the call would resolve to this same method and recurse
		// until StackOverflowError.
		return getString((NBTTagList) object, i);
	}

	@Override
	public float getFloat(Object object, int i) {
		return getFloat((NBTTagList) object, i);
	}

	@Override
	public double getDouble(Object object, int i) {
		return getDouble((NBTTagList) object, i);
	}

	@Override
	public int[] getIntArray(Object object, int i) {
		return getIntArray((NBTTagList) object, i);
	}

	@Override
	public int getInt(Object object, int i) {
		return getInt((NBTTagList) object, i);
	}

	@Override
	public short getShort(Object object, int i) {
		return getShort((NBTTagList) object, i);
	}

	@Override
	public Object getCompound(Object object, int i) {
		return getCompound((NBTTagList) object, i);
	}

	@Override
	public Object getTag(Object object, int i) {
		return getCompound((NBTTagList) object, i);
	}

	@Override
	public boolean isEmpty(Object object) {
		return isListEmpty((NBTTagList) object);
	}

}
