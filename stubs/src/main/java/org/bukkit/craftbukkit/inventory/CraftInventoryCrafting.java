// Stand-in server: a crafting grid with its result in slot 0 (2x2 in the player's own view, 3x3 on a workbench).
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {
    private Recipe recipe;

    public CraftInventoryCrafting(InventoryHolder holder, InventoryType type, String title) {
        super(holder, type, type == InventoryType.WORKBENCH ? 10 : 5, title);
    }

    @Override
    public ItemStack getResult() {
        return getItem(0);
    }

    @Override
    public void setResult(ItemStack item) {
        setItem(0, item);
    }

    @Override
    public ItemStack[] getMatrix() {
        return Arrays.copyOfRange(getContents(), 1, getSize());
    }

    @Override
    public void setMatrix(ItemStack[] contents) {
        if (contents.length > getSize() - 1) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + (getSize() - 1) + " or less");
        }
        for (int i = 1; i < getSize(); i++) {
            setItem(i, i - 1 < contents.length ? contents[i - 1] : null);
        }
    }

    /** The recipe the grid's contents make, as set by the crafting that filled the result. */
    @Override
    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }
}
