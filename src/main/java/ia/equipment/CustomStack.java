/*
 * Wraps a Bukkit ItemStack to read the namespace and id stored under its "itemsadder" NBT
 * compound. Each yes/no answer is cached in a nullable Boolean that stays null until it is first
 * asked for. The constructor wraps the stack in an NItem only when the stack carries NBT, and the
 * type queries return false while that wrapper is absent.
 */
package ia.equipment;

import ia.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CustomStack {
    NItem nbtItem;
    final ItemStack itemStack;
    /**
     * The Boolean wrappers use null to mean "not computed yet", so each lookup runs at most once
     * per instance.
     */
    Boolean hasNbt;
    Boolean isItemsAdder;
    Boolean isCustomBlockItem;

    public CustomStack(final ItemStack item) {
        itemStack = item;
        if (hasNbtData()) {
            nbtItem = new NItem(item);
        }
    }

    private String getNbtString(final String key) {
        // Returns null when there is no itemsadder compound; getNamespacedID would then join two
        // nulls into the text null:null.
        if (nbtItem.hasKey("itemsadder")) {
            return nbtItem.getCompound("itemsadder").getString(key);
        } else
            return null;
    }

    public boolean isItemsAdderItem() {
        if (nbtItem == null) return false;

        if (isItemsAdder == null &&
                hasNbtData()) {
            isItemsAdder = nbtItem.hasKey("itemsadder");
        }
        return isItemsAdder;
    }

    public boolean isPlaceableBlock() {
        if (nbtItem == null) return false;

        // Only a cached negative answer short-circuits here; if isItemsAdder was never computed,
        // the registry lookup below still runs.
        if (isItemsAdder != null &&
                !isItemsAdder) {
            return false;
        }

        if (isCustomBlockItem == null) {
            // Cached as true only when the registered item for this namespaced id is an
            // ItemHolder, which is the block-placing item type.
            isCustomBlockItem = (PluginCore.getInstance().getCustomItem(getNamespacedID()) instanceof ItemHolder);
        }
        return isCustomBlockItem;
    }

    public static boolean isCustomNbt(final ItemStack item) {
        // A null stack or AIR never counts as carrying custom NBT.
        if (item != null && item.getType() != Material.AIR) {
            return NItem.hasTag(item);
        } else
            return false;
    }

    public boolean hasNbtData() {
        if (hasNbt == null) {
            hasNbt = isCustomNbt(itemStack);
        }
        return hasNbt;
    }

    public boolean isSameItem(final ItemStack item) {
        if (isItemsAdderItem() &&
                CustomItem.isCustomItem(item)) {
            // Both stacks must be custom items, and equality is decided only by their namespaced
            // ids.
            return CustomItem.getNamespacedId(itemStack).equals(CustomItem.getNamespacedId(item));
        } else
            return false;
    }

    public boolean isNamespacedID(final String id) {
        if (!isItemsAdderItem()) {
            return false;
        }
        return getNamespacedID().equals(id);
    }

    public String getNamespacedID() {
        return (getNbtString("namespace") + ":" + getNbtString("id"));
    }

    public String getNamespace() {
        return getNbtString("namespace");
    }

    public String getId() {
        return getNbtString("id");
    }
}
