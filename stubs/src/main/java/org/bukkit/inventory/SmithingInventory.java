// Stand-in for Bukkit's SmithingInventory: a smithing table's inputs, its result and the recipe they match.
package org.bukkit.inventory;

public interface SmithingInventory extends Inventory {
    /** The item in the first input slot (the equipment to upgrade). */
    ItemStack getInputEquipment();

    /** The recipe the inputs match, or null. */
    Recipe getRecipe();
}
