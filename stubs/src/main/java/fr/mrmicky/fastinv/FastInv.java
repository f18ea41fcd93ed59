// Stand-in for the FastInv menu library: a chest menu (the inventory's holder) whose slots can carry click handlers;
// FastInvManager's listener cancels clicks in the menu and runs the handler of the clicked slot.
package fr.mrmicky.fastinv;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks the library's overridable onOpen, onClose and onClick hooks.
 */
public class FastInv implements InventoryHolder {
    private final Map<Integer, Consumer<InventoryClickEvent>> itemHandlers = new HashMap<>();
    private final Inventory inventory;

    public FastInv(int size, String title) {
        inventory = Bukkit.createInventory(this, size, title);
    }

    /** Puts the item in the first empty slot (nothing if the menu is full). */
    public void addItem(ItemStack item, Consumer<InventoryClickEvent> handler) {
        int slot = inventory.firstEmpty();
        if (slot >= 0) {
            setItem(slot, item, handler);
        }
    }

    public void setItem(int slot, ItemStack item) {
        setItem(slot, item, null);
    }

    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        inventory.setItem(slot, item);
        if (handler != null) {
            itemHandlers.put(slot, handler);
        } else {
            itemHandlers.remove(slot);
        }
    }

    public void open(Player player) {
        FastInvManager.ensureRegistered();
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    void handleClick(InventoryClickEvent e) {
        Consumer<InventoryClickEvent> handler = itemHandlers.get(e.getRawSlot());
        if (handler != null && e.getClickedInventory() == inventory) {
            handler.accept(e);
        }
    }
}
