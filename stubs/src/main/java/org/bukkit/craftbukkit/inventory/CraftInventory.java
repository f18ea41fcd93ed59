// Stand-in server: an inventory of slots; getItem hands out the slot's own stack, so changing it changes the slot.
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();
    /**
     * Fixed at 64 in this stub, and addItem caps stacks by it; in CraftBukkit an inventory's limit
     * can be changed through Inventory.setMaxStackSize.
     */
    private final int maxStackSize = 64;
    private Location location;

    public CraftInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title != null ? title : defaultTitle(type);
    }

    /** A new inventory of the kind (Bukkit.createInventory). */
    public static CraftInventory create(InventoryHolder holder, InventoryType type, int size, String title) {
        switch (type) {
            case ANVIL:
                return new CraftInventoryAnvil(holder, title);
            case FURNACE:
            case BLAST_FURNACE:
            case SMOKER:
                return new CraftInventoryFurnace(holder, type, title);
            case WORKBENCH:
            case CRAFTING:
                return new CraftInventoryCrafting(holder, type, title);
            case MERCHANT:
                return new CraftInventoryMerchant(holder, new CraftMerchant(title), title);
            default:
                return new CraftInventory(holder, type, size, title);
        }
    }

    private static String defaultTitle(InventoryType type) {
        String name = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    /** The slots addItem fills. */
    protected int getStorageSize() {
        return items.length;
    }

    @Override
    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : new ItemStack(item);
    }

    /** Fills stacks of the same item first, then empty slots; returns what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int amount = stack.getAmount();
            int max = Math.min(maxStackSize, stack.getType().getMaxStackSize());
            for (int slot = 0; slot < getStorageSize() && amount > 0; slot++) {
                ItemStack item = getItem(slot);
                if (item != null && item.getAmount() < max && item.isSimilar(stack)) {
                    int moved = Math.min(amount, max - item.getAmount());
                    item.setAmount(item.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < getStorageSize() && amount > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack put = new ItemStack(stack);
                    put.setAmount(Math.min(amount, max));
                    setItem(slot, put);
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = new ItemStack(stack);
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Takes the amounts of the same items out of the slots; returns what was not there, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int amount = stack.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack item = getItem(slot);
                if (item != null && item.isSimilar(stack)) {
                    int taken = Math.min(amount, item.getAmount());
                    item.setAmount(item.getAmount() - taken);
                    amount -= taken;
                    if (item.getAmount() <= 0) {
                        clear(slot);
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = new ItemStack(stack);
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), getStorageSize());
    }

    /**
     * A null material just gives false in this stub, while CraftBukkit rejects it with an
     * IllegalArgumentException.
     */
    @Override
    public boolean contains(Material material) {
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getStorageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** Where the inventory is when it belongs to a block that is not a holder (an anvil, a crafting table). */
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Location getLocation() {
        if (location != null) {
            return location.clone();
        }
        if (holder instanceof Entity) {
            return ((Entity) holder).getLocation();
        }
        return holder instanceof BlockState ? ((BlockState) holder).getLocation() : null;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
