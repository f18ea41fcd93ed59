package dev.lone.itemsadder;

import org.bukkit.entity.Player;

/** Permissions of the item browser (plugin.yml: ia.user.search, ia.user.viewitems). */
public class Permissions
{
    public static boolean canSearch(Player player)
    {
        return player.hasPermission("ia.user.search");
    }

    /** Whether the player sees items that have no permission of their own. */
    public static boolean canViewItems(Player player)
    {
        return player.hasPermission("ia.user.viewitems");
    }

    public static boolean has(Player player, String permission)
    {
        // A null permission means no access here, unlike canAccess and RecipePermissions, where a
        // missing permission means open.
        return permission != null && player.hasPermission(permission);
    }
}
