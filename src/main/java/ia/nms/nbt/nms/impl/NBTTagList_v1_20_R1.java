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
public class NBTTagList_v1_20_R1 implements INBTTagList {

	public boolean isListEmpty(NBTTagList compound) {
		return compound.isEmpty();
	}

	public NBTTagCompound getCompound(NBTTagList compound, int i) {
		return compound.a(i);
	}

	public NBTTagList getList(NBTTagList compound, int i) {
		return compound.b(i);
	}

	public short getShort(NBTTagList compound, int i) {
		return compound.d(i);
	}

	public int getInt(NBTTagList compound, int i) {
		return compound.e(i);
	}

	public int[] getIntArray(NBTTagList compound, int i) {
		return compound.f(i);
	}

	public double getDouble(NBTTagList compound, int i) {
		return compound.h(i);
	}

	public float getFloat(NBTTagList compound, int i) {
		return compound.i(i);
	}

	public String getString(NBTTagList compound, int i) {
		return compound.j(i);
	}

	public int getSize(NBTTagList compound) {
		return compound.size();
	}

	public NBTBase getTag(NBTTagList compound, int i) {
		return compound.k(i);
	}

	/**
	 * Returns the result of the list's d(i, tag) call. That call receives the wrapped tag when
	 * toNbt recognises the value, and the value cast to NBTBase otherwise.
	 */
	public NBTBase replaceTag(NBTTagList compound, int i, Object tag) {
		NBTBase nbt = toNbt(tag);

		// A null from toNbt means the value was not a boxed primitive or a String, so it must
		// already be an NBTBase. A Boolean, for example, throws ClassCastException here, and a
		// null value reaches the list as null.
		if (nbt != null)
			return compound.d(i, nbt);
		else
			return compound.d(i, (NBTBase) tag);
	}

	/**
	 * Uses the same conversion as replaceTag, but goes through the list's b(i, tag) call and
	 * returns nothing.
	 */
	public void setTag(NBTTagList compound, int i, Object tag) {
		NBTBase nbt = toNbt(tag);

		if (nbt != null)
			compound.b(i, nbt);
		else
			compound.b(i, (NBTBase) tag);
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

	public NBTBase getRawTag(NBTTagList compound, int i) {
		return compound.c(i);
	}

	public String listToString(NBTTagList compound) {
		return compound.toString();
	}

	@Override
	public String toString(Object compound) {
		return listToString((NBTTagList) compound);
	}

	@Override
	public Object removeTag(Object compound, int i) {
		return getRawTag((NBTTagList) compound, i);
	}

	@Override
	public void insertTag(Object compound, int i, Object tag) {
		setTag((NBTTagList) compound, i, tag);
	}

	@Override
	public Object replaceTag(Object compound, int i, Object tag) {
		return replaceTag((NBTTagList) compound, i, tag);
	}

	@Override
	public Object get(Object compound, int i) {
		return getTag((NBTTagList) compound, i);
	}

	@Override
	public int size(Object compound) {
		return getSize((NBTTagList) compound);
	}

	@Override
	public String getString(Object compound, int i) {
		// The cast gives the argument the static type NBTTagList, so Java binds this call to the
		// typed overload. Without the cast the call would resolve to this same method and recurse
		// until StackOverflowError.
		return getString((NBTTagList) compound, i);
	}

	@Override
	public float getFloat(Object compound, int i) {
		return getFloat((NBTTagList) compound, i);
	}

	@Override
	public double getDouble(Object compound, int i) {
		return getDouble((NBTTagList) compound, i);
	}

	@Override
	public int[] getIntArray(Object compound, int i) {
		return getIntArray((NBTTagList) compound, i);
	}

	@Override
	public int getInt(Object compound, int i) {
		return getInt((NBTTagList) compound, i);
	}

	@Override
	public short getShort(Object compound, int i) {
		return getShort((NBTTagList) compound, i);
	}

	@Override
	public Object getCompound(Object compound, int i) {
		return getCompound((NBTTagList) compound, i);
	}

	@Override
	public Object getTag(Object compound, int i) {
		return getCompound((NBTTagList) compound, i);
	}

	@Override
	public boolean isEmpty(Object compound) {
		return isListEmpty((NBTTagList) compound);
	}

}
