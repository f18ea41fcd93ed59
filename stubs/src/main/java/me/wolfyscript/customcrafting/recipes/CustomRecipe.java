// Stand-in for CustomCrafting's recipe base class: what its registry holds.
package me.wolfyscript.customcrafting.recipes;

public abstract class CustomRecipe {
}
