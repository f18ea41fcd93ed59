// Stand-in server: an anvil's inventory (two inputs, the result and the repair cost).
package org.bukkit.craftbukkit.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryAnvil extends CraftInventory implements AnvilInventory {
    private int repairCost;

    public CraftInventoryAnvil(InventoryHolder holder, String title) {
        super(holder, InventoryType.ANVIL, 3, title);
    }

    @Override
    public String getRenameText() {
        return null; // no player types into the stand-in's text field
    }

    @Override
    public ItemStack getResult() {
        return getItem(2);
    }

    @Override
    public void setResult(ItemStack result) {
        setItem(2, result);
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int levels) {
        repairCost = levels;
    }
}
