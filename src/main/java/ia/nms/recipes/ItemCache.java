package ia.nms.recipes;

import dev.lone.itemsadder.Main;

import ia.equipment.CustomRecipe;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/** The custom items each player has already met (clicked or picked up), so their recipes unlock once. */
public class ItemCache
{
    /**
     * Weak keys, so an entry goes away once nothing else holds its key.
     */
    public final WeakHashMap knownItems = new WeakHashMap();

    /** Tells a player that a recipe needs a permission they lack. */
    public static void notifyNoPermission(Player player, CustomRecipe recipe)
    {
        // Fills the message's {permission} placeholder with the recipe's permission.
        player.sendMessage(Main.messages.getMessage("no-permission-detail").replace("{permission}", String.valueOf(recipe.getPermission())));
    }

    public static void invalidate(Player player, CustomRecipe recipe)
    {
        // Only sends the message; nothing is removed from any cache.
        notifyNoPermission(player, recipe);
    }
}
