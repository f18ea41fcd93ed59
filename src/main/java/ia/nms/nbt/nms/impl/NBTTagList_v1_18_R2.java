/*
 * Maps the Object-based INBTTagList interface onto NBTTagList from net.minecraft.nbt, where nearly
 * every list call goes through a letter-named member. Each interface method casts the list
 * argument to NBTTagList and calls a typed wrapper that makes exactly one list call. insertTag and
 * replaceTag turn boxed numbers and Strings into tags via toNbtBase, and cast other values to
 * NBTBase. The class has no fields, so a single instance can be shared.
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

public class NBTTagList_v1_18_R2 implements INBTTagList {

    public NBTTagList_v1_18_R2() { }

    public boolean isEmpty(NBTTagList tagList) {
        return tagList.isEmpty();
    }

    public NBTTagCompound getCompound(NBTTagList tagList, int index) {
        // Besides isEmpty, size and toString, every list call in this class goes through a
        // letter-named member (a, b, c, d, e, f, h, i, j, k), so these typed wrappers are the only
        // place tying each interface method to its member.
        return tagList.a(index);
    }

    public NBTTagList getList(NBTTagList tagList, int index) {
        return tagList.b(index);
    }

    public short getShort(NBTTagList tagList, int index) {
        return tagList.d(index);
    }

    public int getInt(NBTTagList tagList, int index) {
        return tagList.e(index);
    }

    public int[] getIntArray(NBTTagList tagList, int index) {
        return tagList.f(index);
    }

    public double getDouble(NBTTagList tagList, int index) {
        return tagList.h(index);
    }

    public float getFloat(NBTTagList tagList, int index) {
        return tagList.i(index);
    }

    public String getString(NBTTagList tagList, int index) {
        // getString(Object) reaches j only through this wrapper.
        return tagList.j(index);
    }

    public int size(NBTTagList tagList) {
        return tagList.size();
    }

    public NBTBase getElement(NBTTagList tagList, int index) {
        // get(Object) hands back this k result unchanged, typed as Object.
        return tagList.k(index);
    }

    /**
     * @param object A number wrapper, a String or a NBTBase object
     */
    public NBTBase set(NBTTagList tagList, int index, Object object) {
        // A null result means object was not a boxed number or String, and it is then used as a
        // tag directly.
        NBTBase base = toNbtBase(object);

        if (base != null)
            return tagList.d(index, base);

        // Replacement goes through d with index first; a value that is neither convertible nor an
        // NBTBase throws ClassCastException at this cast, and null passes as null.
        return tagList.d(index, (NBTBase) object);
    }

    /**
     * @param object A number wrapper, a String or a NBTBase object
     */
    public void add(NBTTagList tagList, int index, Object object) {
        // Same conversion as set, e.g. Byte 1 becomes NBTTagByte.a((byte) 1) before the call to b.
        NBTBase base = toNbtBase(object);

        if (base != null)
            tagList.b(index, base);
        else
            tagList.b(index, (NBTBase) object);
    }

    /**
     * Dispatches on runtime type to the static a of the matching tag class, e.g. Long 9 goes to
     * NBTTagLong.a(9L). Null, Boolean, Character, NBTBase objects and any other type return null.
     */
    private NBTBase toNbtBase(Object object) {
        Object base = null;

        // Each checked type is a distinct final class, so no input matches more than one branch.
        if (object instanceof Byte)
            base = NBTTagByte.a((Byte) object);
        else if (object instanceof Short)
            base = NBTTagShort.a((Short) object);
        else if (object instanceof Integer)
            base = NBTTagInt.a((Integer) object);
        else if (object instanceof Long)
            base = NBTTagLong.a((Long) object);
        else if (object instanceof Float)
            base = NBTTagFloat.a((Float) object);
        else if (object instanceof Double)
            base = NBTTagDouble.a((Double) object);
        else if (object instanceof String)
            base = NBTTagString.a((String) object);

        return (NBTBase) base;
    }

    public NBTBase remove(NBTTagList tagList, int index) {
        // removeTag returns this c result to its caller as Object.
        return tagList.c(index);
    }

    public String listToString(NBTTagList tagList) {
        return tagList.toString();
    }

    @Override
    public String toString(Object tagList) {
        return listToString((NBTTagList) tagList);
    }

    @Override
    public Object removeTag(Object tagList, int index) {
        // A non-NBTTagList argument fails the cast with ClassCastException before c is called.
        return this.remove((NBTTagList) tagList, index);
    }

    @Override
    public void insertTag(Object tagList, int index, Object inputTag) {
        // Routing through add accepts boxed numbers and Strings as well as tags.
        this.add((NBTTagList) tagList, index, inputTag);
    }

    @Override
    public Object replaceTag(Object tagList, int index, Object inputTag) {
        return this.set((NBTTagList) tagList, index, inputTag);
    }

    @Override
    public Object get(Object tagList, int index) {
        return getElement((NBTTagList) tagList, index);
    }

    @Override
    public int size(Object tagList) {
        // The cast makes overload resolution pick size(NBTTagList); without it this method would
        // call itself until StackOverflowError, and every delegating override here relies on the
        // same cast.
        return this.size((NBTTagList) tagList);
    }

    @Override
    public String getString(Object tagList, int index) {
        return this.getString((NBTTagList) tagList, index);
    }

    @Override
    public float getFloat(Object tagList, int index) {
        return this.getFloat((NBTTagList) tagList, index);
    }

    @Override
    public double getDouble(Object tagList, int index) {
        return this.getDouble((NBTTagList) tagList, index);
    }

    @Override
    public int[] getIntArray(Object tagList, int index) {
        return this.getIntArray((NBTTagList) tagList, index);
    }

    @Override
    public int getInt(Object tagList, int index) {
        return this.getInt((NBTTagList) tagList, index);
    }

    @Override
    public short getShort(Object tagList, int index) {
        return this.getShort((NBTTagList) tagList, index);
    }

    @Override
    public Object getCompound(Object tagList, int index) {
        // Delegates to the typed getCompound overload above.
        return this.getCompound((NBTTagList) tagList, index);
    }

    @Override
    public Object getTag(Object tagList, int index) {
        // getTag shares the typed getCompound overload, so it returns what a gives for that index,
        // the same as getCompound(Object).
        return this.getCompound((NBTTagList) tagList, index);
    }

    @Override
    public boolean isEmpty(Object tagList) {
        return this.isEmpty((NBTTagList) tagList);
    }
}
