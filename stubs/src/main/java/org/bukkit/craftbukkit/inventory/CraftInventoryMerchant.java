// Stand-in server: the trading window's inventory (two offered items 0-1, the result 2) and the selected trade.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;

public class CraftInventoryMerchant extends CraftInventory implements MerchantInventory {
    private final Merchant merchant;
    private int selected;

    public CraftInventoryMerchant(InventoryHolder holder, Merchant merchant, String title) {
        super(holder, InventoryType.MERCHANT, 3, title);
        this.merchant = merchant;
    }

    /** The player picks a trade in the list. */
    public void setSelectedRecipeIndex(int index) {
        selected = index;
    }

    @Override
    public int getSelectedRecipeIndex() {
        return selected;
    }

    @Override
    public MerchantRecipe getSelectedRecipe() {
        return selected < merchant.getRecipeCount() ? merchant.getRecipe(selected) : null;
    }

    @Override
    public Merchant getMerchant() {
        return merchant;
    }
}
