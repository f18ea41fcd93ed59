// Stand-in for the 1.15 server's NBT list tag: a list of tags; the typed getters give 0/empty for a missing index or another type.
package net.minecraft.server.v1_15_R1;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends AbstractList<NBTBase> implements NBTBase {
    final List<NBTBase> list = new ArrayList<>();

    @Override
    public byte getTypeId() {
        return 9;
    }

    /** The type id of the elements (0 while empty). */
    public int getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getTypeId();
    }

    @Override
    public NBTTagList clone() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : list) {
            copy.list.add(tag.clone());
        }
        return copy;
    }

    private Object value(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NBTTagValue ? ((NBTTagValue) list.get(index)).value : null;
    }

    private Number number(int index) {
        Object v = value(index);
        return v instanceof Number ? (Number) v : 0;
    }

    public NBTTagCompound getCompound(int index) {
        NBTBase tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList b(int index) {
        NBTBase tag = index >= 0 && index < list.size() ? list.get(index) : null;
        return tag instanceof NBTTagList ? (NBTTagList) tag : new NBTTagList();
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
    public NBTBase get(int index) {
        return list.get(index);
    }

    @Override
    public NBTBase set(int index, NBTBase tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, NBTBase tag) {
        list.add(index, tag);
    }

    @Override
    public NBTBase remove(int index) {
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
