// Stand-in for the CustomCrafting plugin ("CustomCrafting"): it keeps the recipes registered with it
// (inst().getRegistries().getRecipes()), so other plugins can ask whether items are one of its recipes.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package me.wolfyscript.customcrafting;

import org.bukkit.plugin.java.JavaPlugin;

import me.wolfyscript.customcrafting.registry.CCRegistries;

public class CustomCrafting extends JavaPlugin {
    private static CustomCrafting instance;

    private final CCRegistries registries = new CCRegistries();

    @Override
    public void onLoad() {
        instance = this;
    }

    public static CustomCrafting inst() {
        return instance;
    }

    public CCRegistries getRegistries() {
        return registries;
    }
}
