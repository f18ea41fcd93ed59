package ia.nms.nbt;

import org.bukkit.inventory.ItemStack;

/**
 * A server NBT list of the running version; compounds read from it are its own.
 */
public class NTagList {
    /**
     * The server list; the NCompounds that get and getCompound return wrap its elements.
     */
    final Object handle;

    NTagList(Object handle) {
        this.handle = handle;
    }

    public int size() {
        return NCompound.lists.size(handle);
    }

    public NCompound get(int index) {
        return new NCompound(NCompound.lists.get(handle, index));
    }

    public NCompound getCompound(int index) {
        return new NCompound(NCompound.lists.getCompound(handle, index));
    }

    public String getString(int index) {
        return NCompound.lists.getString(handle, index);
    }

    /**
     * Setting the index just past the end appends.
     */
    public void set(int index, NCompound compound) {
        put(index, compound.handle);
    }

    public void setString(int index, String value) {
        // The String goes to the bridge as it is, while set passes a compound's handle.
        put(index, value);
    }

    private void put(int index, Object tag) {
        // Any index at or past the end appends at size(). For example, set(7, x) on a 3-element
        // list puts x at index 3.
        if (index >= size())
            NCompound.lists.insertTag(handle, size(), tag);
        else
            NCompound.lists.replaceTag(handle, index, tag);
    }

    public void addString(String value) {
        NCompound.lists.insertTag(handle, size(), value);
    }

    /**
     * Inserts the item in its saved form.
     */
    public void add(int index, ItemStack item) {
        // Unlike put, the index is not moved to the end. The item is stored as a new compound, not
        // as a view of the item.
        NCompound.lists.insertTag(handle, index, NItem.items.asNmsTag(item));
    }
}
