// Stand-in for CustomCrafting's registries: of them, only its recipes are kept.
package me.wolfyscript.customcrafting.registry;

public class CCRegistries {
    private final RegistryRecipes recipes = new RegistryRecipes();

    public RegistryRecipes getRecipes() {
        return recipes;
    }
}
