// Stand-in for the author's library's ArmorType: the four armour slots (raw slot in the player's own inventory view).
package dev.lone.LoneLibs.armorequip;

import org.bukkit.inventory.ItemStack;

public enum ArmorType {
    HELMET(5), CHESTPLATE(6), LEGGINGS(7), BOOTS(8);

    private final int slot;

    ArmorType(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    /** The armour slot an item goes into, or null if it is no armour. */
    public static ArmorType matchType(ItemStack item) {
        if (item == null) {
            return null;
        }
        String type = item.getType().name();
        if (type.endsWith("_HELMET")) {
            return HELMET;
        }
        if (type.endsWith("_CHESTPLATE") || type.equals("ELYTRA")) {
            return CHESTPLATE;
        }
        if (type.endsWith("_LEGGINGS")) {
            return LEGGINGS;
        }
        return type.endsWith("_BOOTS") ? BOOTS : null;
    }
}
