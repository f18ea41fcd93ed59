// Stand-in for Bukkit's AnvilInventory: two inputs, a result, the rename text and the repair cost.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    String getRenameText();

    ItemStack getResult();

    void setResult(ItemStack result);

    int getRepairCost();

    void setRepairCost(int levels);

}
