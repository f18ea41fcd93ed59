// Stand-in for Bukkit's FurnaceInventory: smelting, fuel and result slots of a furnace, blast furnace or smoker.
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {
    ItemStack getResult();

    ItemStack getFuel();

    ItemStack getSmelting();

    void setFuel(ItemStack stack);

    void setResult(ItemStack stack);

    void setSmelting(ItemStack stack);
}
