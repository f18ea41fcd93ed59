// Stand-in for CustomCrafting's recipe registry: the recipes registered with it, listed by recipe type.
package me.wolfyscript.customcrafting.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import me.wolfyscript.customcrafting.recipes.CustomRecipe;
import me.wolfyscript.customcrafting.recipes.RecipeType;

public class RegistryRecipes {
    private final List<CustomRecipe> recipes = new CopyOnWriteArrayList<>();

    public void register(CustomRecipe recipe) {
        recipes.add(recipe);
    }

    /** The registered recipes of that type, in the order they were registered. */
    public <T extends CustomRecipe> List<T> get(RecipeType<T> type) {
        return recipes.stream().filter(r -> type.getClazz().isInstance(r)).map(type.getClazz()::cast).collect(Collectors.toList());
    }
}
