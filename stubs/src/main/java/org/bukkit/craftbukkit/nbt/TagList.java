// Stand-in server: the NBT list tag of every version: a list of tags; the typed getters give 0/empty for a missing index
// or another type. Each version's NBTTagList extends it and adds its own names.
package org.bukkit.craftbukkit.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class TagList<B extends Tag, C extends TagCompound<B, C, L>, L extends TagList<B, C, L>> extends AbstractList<B> implements Tag {
    final List<B> list = new ArrayList<>();

    /** A new empty compound of this version. */
    protected abstract C newCompound();

    /** A new empty list of this version. */
    protected abstract L newList();

    @Override
    public byte getTypeId() {
        return 9;
    }

    /** The type id of the elements (0 while empty). */
    public int getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getTypeId();
    }

    @Override
    public L clone() {
        L copy = newList();
        for (B tag : list) {
            copy.list.add((B) tag.clone());
        }
        return copy;
    }

    private Object value(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof TagValue ? ((TagValue) list.get(index)).value : null;
    }

    private Number number(int index) {
        Object v = value(index);
        return v instanceof Number ? (Number) v : 0;
    }

    public C getCompound(int index) {
        B tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof TagCompound ? (C) tag : newCompound();
    }

    public L b(int index) {
        B tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof TagList ? (L) tag : newList();
    }

    public short d(int index) {
        return number(index).shortValue();
    }

    public int e(int index) {
        return number(index).intValue();
    }

    public int[] f(int index) {
        Object v = value(index);
        return v instanceof int[] ? ((int[]) v).clone() : new int[0];
    }

    public double h(int index) {
        return number(index).doubleValue();
    }

    public float i(int index) {
        return number(index).floatValue();
    }

    public String getString(int index) {
        Object v = value(index);
        return v instanceof String ? (String) v : "";
    }

    @Override
    public B get(int index) {
        return list.get(index);
    }

    @Override
    public B set(int index, B tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, B tag) {
        // Any tag type is accepted here. The servers' lists refuse a tag whose type differs from
        // the elements'.
        list.add(index, tag);
    }

    @Override
    public B remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public String toString() {
        return list.toString().replace(", ", ",");
    }
}
