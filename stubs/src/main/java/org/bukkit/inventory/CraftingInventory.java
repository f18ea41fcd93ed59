// Stand-in for Bukkit's CraftingInventory: the crafting matrix and its result.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    ItemStack[] getMatrix();

    void setResult(ItemStack item);

    void setMatrix(ItemStack[] contents);

    Recipe getRecipe();
}
