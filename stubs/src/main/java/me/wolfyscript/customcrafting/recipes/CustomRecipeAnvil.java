// Stand-in for CustomCrafting's anvil recipe: the items it takes in the anvil's left and right slots.
package me.wolfyscript.customcrafting.recipes;

import me.wolfyscript.customcrafting.recipes.items.Ingredient;

public class CustomRecipeAnvil extends CustomRecipe {
    private final Ingredient inputLeft;
    private final Ingredient inputRight;

    public CustomRecipeAnvil(Ingredient inputLeft, Ingredient inputRight) {
        this.inputLeft = inputLeft;
        this.inputRight = inputRight;
    }

    public Ingredient getInputLeft() {
        return inputLeft;
    }

    public Ingredient getInputRight() {
        return inputRight;
    }
}
