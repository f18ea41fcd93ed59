package ia.nms.nbt;

import ia.nms.nbt.nms.ICraftItemStack;
import ia.nms.reflection.Reflection;

import org.bukkit.inventory.ItemStack;

/**
 * The NBT tag of an item, read through the running version's server item. Changes stay in this
 * copy of the tag until applyNbt() puts it back on the item.
 */
public class NItem extends NCompound {
    static final ICraftItemStack items = Reflection.create(ICraftItemStack.class, null);

    /**
     * The item applyNbt writes to; it is changed in place, not replaced.
     */
    private final ItemStack stack;
    /**
     * The item in its saved form {id, Count, tag}; handle is its tag.
     */
    private Object saved;

    public NItem(ItemStack stack) {
        // No handle yet; refresh sets it from the item's saved form.
        super(null);
        this.stack = stack;
        refresh();
    }

    /**
     * Reads the tag of the item again, dropping changes not applied.
     */
    public void refresh() {
        // A fresh saved form each time, so edits made before this call are dropped.
        saved = items.asNmsTag(stack);
        // The tag compound inside saved, so editing this NCompound edits what applyNbt turns back
        // into an item.
        handle = items.getOrCreateCompound(saved, "tag");
    }

    /**
     * Puts the tag on the item; what the tag does not hold (the item's other data) stays.
     */
    public void applyNbt() {
        // saved becomes a new item, and only that item's tag is copied onto stack.
        items.setItemTag(stack, items.asBukkitItem(saved));
    }

    public void save() {
        applyNbt();
    }

    public void applyChanges() {
        applyNbt();
    }

    /**
     * Null when there is no compound under the key.
     */
    public NCompound getCompound(String key) {
        return findCompound(key);
    }

    public void removeKey(String key) {
        remove(key);
    }

    public static boolean hasNbtData(ItemStack stack) {
        // Null and air are settled before anything is read. Otherwise a whole NItem is built only
        // to count the keys under the tag.
        return stack != null && !stack.getType().isAir() && !new NItem(stack).getKeys().isEmpty();
    }

    public static boolean hasTag(ItemStack stack) {
        return hasNbtData(stack);
    }

    public static boolean hasCustomTag(ItemStack stack) {
        return hasNbtData(stack);
    }

    public static String serialize(ItemStack stack) {
        return items.itemToString(stack);
    }

    public static ItemStack deserialize(String s) {
        return items.fromString(s);
    }

    /**
     * The item of a saved form (a compound, as read from a list).
     */
    public static ItemStack toItemStack(Object savedItem) {
        // An NCompound is unwrapped to its handle, and anything else goes to the bridge as it is.
        return items.asBukkitItem(savedItem instanceof NCompound ? ((NCompound) savedItem).handle : savedItem);
    }
}
