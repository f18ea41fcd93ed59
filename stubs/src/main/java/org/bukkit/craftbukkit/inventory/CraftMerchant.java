// Stand-in server: a merchant made by Bukkit.createMerchant (a title, its trades and the player trading).
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class CraftMerchant implements Merchant {
    private final String title;
    private final List<MerchantRecipe> recipes = new ArrayList<>();
    private HumanEntity trader;

    public CraftMerchant(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    @Override
    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes.clear();
        this.recipes.addAll(recipes);
    }

    @Override
    public MerchantRecipe getRecipe(int i) {
        return recipes.get(i);
    }

    @Override
    public int getRecipeCount() {
        return recipes.size();
    }

    @Override
    public boolean isTrading() {
        return trader != null;
    }

    @Override
    public HumanEntity getTrader() {
        return trader;
    }

    public void setTrader(HumanEntity trader) {
        this.trader = trader;
    }
}
