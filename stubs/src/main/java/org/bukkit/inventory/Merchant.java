// Stand-in for Bukkit's Merchant: a list of trades and the player trading.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Merchant {
    List<MerchantRecipe> getRecipes();

    void setRecipes(List<MerchantRecipe> recipes);

    MerchantRecipe getRecipe(int i);

    int getRecipeCount();

    boolean isTrading();

    HumanEntity getTrader();
}
