package dev.lone.itemsadder;

import ia.equipment.CustomRecipe;

import org.bukkit.entity.HumanEntity;

/** A recipe with a permission (its "permission" key) can be used only by players who have it. */
public class RecipePermissions
{
    public static boolean hasPermission(HumanEntity player, CustomRecipe recipe)
    {
        String permission = recipe.getPermission();
        // A blank key counts as no permission, so the recipe stays open.
        return permission == null || permission.isEmpty() || player.hasPermission(permission);
    }
}
