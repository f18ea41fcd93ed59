// Stand-in for Bukkit's MerchantInventory: the two offered items, the result and the selected trade.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
    int getSelectedRecipeIndex();

    MerchantRecipe getSelectedRecipe();

    Merchant getMerchant();
}
