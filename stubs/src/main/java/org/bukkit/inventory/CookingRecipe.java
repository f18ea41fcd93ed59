// Stand-in for Bukkit's CookingRecipe: an input turned into a result in a furnace-like block, with experience and time.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class CookingRecipe<T extends CookingRecipe> implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack output;
    private float experience;
    private int cookingTime;
    private String group = "";

    /**
     * The input choice is dropped here, unlike Bukkit, which keeps it for getInput and
     * getInputChoice.
     */
    public CookingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        this.key = key;
        this.output = new ItemStack(result);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
