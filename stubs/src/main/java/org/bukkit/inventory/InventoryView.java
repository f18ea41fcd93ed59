// Stand-in for Bukkit's InventoryView: what a player sees while an inventory is open (top, own inventory below, cursor).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public void setCursor(ItemStack item) {
        getPlayer().setItemOnCursor(item);
    }

    public ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    /** The inventory a raw slot of this view is in (null outside the window). */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** A raw slot of this view as the slot number of the inventory it is in. */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        if (isOwnView()) {
            // the player's own window: armour 5-8 (helmet first), storage 9-35, hotbar 36-44, off hand 45
            return rawSlot < 9 ? 39 - slot : rawSlot == 45 ? 40 : rawSlot >= 36 ? rawSlot - 36 : rawSlot;
        }
        // below a container the player's storage comes first, then the hotbar
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    private boolean isOwnView() {
        return getTopInventory().getType() == InventoryType.CRAFTING;
    }

    /** What kind of slot a raw slot of this view is. */
    public InventoryType.SlotType getSlotType(int slot) {
        if (slot < 0) {
            return InventoryType.SlotType.OUTSIDE;
        }
        int top = getTopInventory().getSize();
        if (slot >= top) {
            if (isOwnView() && slot < 9) {
                return InventoryType.SlotType.ARMOR;
            }
            return convertSlot(slot) < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        }
        switch (getType()) {
            case FURNACE:
            case BLAST_FURNACE:
            case SMOKER:
                return slot == 2 ? InventoryType.SlotType.RESULT : slot == 1 ? InventoryType.SlotType.FUEL
                        : InventoryType.SlotType.CRAFTING;
            case ANVIL:
            case MERCHANT:
                return slot == 2 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            case WORKBENCH:
            case CRAFTING:
                return slot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            default:
                return InventoryType.SlotType.CONTAINER;
        }
    }

    public int countSlots() {
        return getTopInventory().getSize() + (isOwnView() ? 41 : 36);
    }

    public void close() {
        getPlayer().closeInventory();
    }
}
