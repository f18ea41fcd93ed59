// Stand-in for CustomCrafting's recipe types: each names the recipe class of one kind of recipe.
package me.wolfyscript.customcrafting.recipes;

public final class RecipeType<C extends CustomRecipe> {
    public static final RecipeType<CustomRecipeAnvil> ANVIL = new RecipeType<>(CustomRecipeAnvil.class);
    public static final RecipeType<CustomRecipeFurnace> FURNACE = new RecipeType<>(CustomRecipeFurnace.class);

    private final Class<C> clazz;

    private RecipeType(Class<C> clazz) {
        this.clazz = clazz;
    }

    public Class<C> getClazz() {
        return clazz;
    }
}
