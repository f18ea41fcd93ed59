// Stand-in for Bukkit's BrewerInventory: a brewing stand's bottles, ingredient and fuel.
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {
    ItemStack getIngredient();
}
