// Stand-in for Bukkit's HorseInventory: a horse's inventory.
package org.bukkit.inventory;

public interface HorseInventory extends Inventory {
}
