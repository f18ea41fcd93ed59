// Stand-in for CustomCrafting's furnace recipe: the item it smelts.
package me.wolfyscript.customcrafting.recipes;

import me.wolfyscript.customcrafting.recipes.items.Ingredient;

public class CustomRecipeFurnace extends CustomRecipe {
    private final Ingredient source;

    public CustomRecipeFurnace(Ingredient source) {
        this.source = source;
    }

    public Ingredient getSource() {
        return source;
    }
}
