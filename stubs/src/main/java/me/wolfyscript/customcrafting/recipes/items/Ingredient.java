// Stand-in for CustomCrafting's recipe ingredient: the items one recipe slot accepts.
package me.wolfyscript.customcrafting.recipes.items;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;

public class Ingredient {
    private final List<ItemStack> choices;

    public Ingredient(ItemStack... choices) {
        this.choices = Arrays.asList(choices);
    }

    /** The choice the item is (same type and meta, amounts aside), or empty; the callers ask for exactMeta. */
    public Optional<ItemStack> check(ItemStack item, boolean exactMeta) {
        // exactMeta is ignored: every check here compares the full meta, which CustomCrafting does
        // only when exactMeta is true.
        return item == null ? Optional.empty()
                : choices.stream().filter(c -> c.isSimilar(item)).findFirst();
    }
}
