package ia.nms.nbt;

import ia.nms.nbt.nms.ICompound;
import ia.nms.nbt.nms.INBTTagList;
import ia.nms.reflection.Reflection;

import java.util.Set;

/**
 * A server NBT compound of the running version. Values set here change the compound itself, and
 * compounds and lists read from it are its own, so changing them changes it too.
 */
public class NCompound {
    /**
     * Built once when the class loads, for the running version; null when this version has no
     * implementation.
     */
    static final ICompound compounds = Reflection.create(ICompound.class, null);
    static final INBTTagList lists = Reflection.create(INBTTagList.class, null);

    /**
     * Not final: NItem points it at the item's tag again on every refresh.
     */
    Object handle;

    public NCompound(Object handle) {
        this.handle = handle;
    }

    /**
     * A new empty compound that belongs to nothing until it is set somewhere.
     */
    public NCompound() {
        this(compounds.newCompound());
    }

    /**
     * Null when there is no compound under the key.
     */
    public NCompound findCompound(String key) {
        Object compound = compounds.getCompound(handle, key);
        return compound == null ? null : new NCompound(compound);
    }

    public NCompound getOrCreateCompound(String key) {
        return new NCompound(compounds.getOrCreateCompound(handle, key));
    }

    /**
     * Null when there is no list under the key.
     */
    public NTagList getList(String key, NBTTypeId type) {
        Object list = compounds.getList(handle, key, type.id);
        return list == null ? null : new NTagList(list);
    }

    public NTagList getOrCreateList(String key, NBTTypeId type) {
        return new NTagList(compounds.getOrCreateList(handle, key, type.id));
    }

    public boolean hasKey(String key) {
        return compounds.hasKey(handle, key);
    }

    public Set<String> getKeys() {
        return compounds.getKeys(handle);
    }

    public void remove(String key) {
        compounds.remove(handle, key);
    }

    public String getString(String key) {
        return compounds.getString(handle, key);
    }

    public int getInteger(String key) {
        return compounds.getInt(handle, key);
    }

    /**
     * Same as getInteger.
     */
    public int getInt(String key) {
        return getInteger(key);
    }

    public double getDouble(String key) {
        return compounds.getDouble(handle, key);
    }

    public boolean getBoolean(String key) {
        return compounds.getBoolean(handle, key);
    }

    public void setString(String key, String value) {
        compounds.setString(handle, key, value);
    }

    public void setInt(String key, int value) {
        compounds.setInt(handle, key, value);
    }

    public void setBoolean(String key, boolean value) {
        compounds.setBoolean(handle, key, value);
    }

    public void set(String key, String value) {
        setString(key, value);
    }

    public void set(String key, int value) {
        setInt(key, value);
    }

    /**
     * There is no setDouble, so a double can only be written through this overload.
     */
    public void set(String key, double value) {
        compounds.setDouble(handle, key, value);
    }

    /**
     * Copies the other compound's values in; compounds on both sides are merged.
     */
    public void mergeCompound(NCompound other) {
        // A null other is ignored and leaves this compound as it was.
        if (other != null)
            compounds.merge(handle, other.handle);
    }

    @Override
    public String toString() {
        // The server's own text form of the compound, taken from the version bridge.
        return compounds.toString(handle);
    }
}
