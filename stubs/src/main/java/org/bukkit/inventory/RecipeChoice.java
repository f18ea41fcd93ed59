// Stand-in for Bukkit's RecipeChoice: what a recipe slot accepts, by material or by exact item.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {
    ItemStack getItemStack();

    RecipeChoice clone();

    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(Material... choices) {
            // Only an empty list is rejected here, while Bukkit also rejects air as a choice.
            if (choices.length == 0) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            this.choices = Arrays.asList(choices.clone());
        }

        public List<Material> getChoices() {
            return new ArrayList<>(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }

        @Override
        public ItemStack getItemStack() {
            return new ItemStack(choices.get(0));
        }

        @Override
        public MaterialChoice clone() {
            return new MaterialChoice(choices.toArray(new Material[0]));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MaterialChoice && choices.equals(((MaterialChoice) o).choices);
        }

        @Override
        public int hashCode() {
            return choices.hashCode();
        }
    }

    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack... stacks) {
            this(Arrays.asList(stacks));
        }

        public ExactChoice(List<ItemStack> choices) {
            if (choices.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            this.choices = new ArrayList<>();
            for (ItemStack choice : choices) {
                this.choices.add(choice.clone());
            }
        }

        public List<ItemStack> getChoices() {
            return new ArrayList<>(choices);
        }

        /**
         * A null item gives false here, whereas Bukkit calls isSimilar on the tested item and so
         * fails on null.
         */
        @Override
        public boolean test(ItemStack item) {
            for (ItemStack choice : choices) {
                if (choice.isSimilar(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ItemStack getItemStack() {
            return choices.get(0).clone();
        }

        @Override
        public ExactChoice clone() {
            return new ExactChoice(choices);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ExactChoice && choices.equals(((ExactChoice) o).choices);
        }

        @Override
        public int hashCode() {
            return choices.hashCode();
        }
    }
}
