package ia.nms.recipes;

import dev.lone.itemsadder.RecipePermissions;

import ia.equipment.CustomRecipe;
import ia.equipment.PluginCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;

/** Unlocks the plugin's recipes in players' recipe books. */
public class PlayerUtils
{
    /** Players who got every recipe since the last load. */
    static final Set<UUID> unlocked = ConcurrentHashMap.newKeySet();

    public static void init()
    {
        // After a load, every player gets the recipes again on their next join.
        unlocked.clear();
    }

    /** A joining player gets every registered recipe they may use, once per load. */
    public static void handleJoin(Player player)
    {
        // add is true only the first time per load, so a rejoin unlocks nothing. Without a core or
        // registry nothing is recorded, so a later join tries again.
        if (PluginCore.getInstance() != null && PluginCore.getInstance().recipeRegistry != null && unlocked.add(player.getUniqueId()))
            unlockRecipes(player, PluginCore.getInstance().recipeRegistry.getRecipes());
    }

    public static void unlockRecipes(Player player, Collection recipes)
    {
        List<NamespacedKey> keys = new ArrayList<>();
        // Every element must be a CustomRecipe. Recipes without a key, or whose permission the
        // player lacks, are skipped.
        for (Object recipe : recipes)
            if (((CustomRecipe) recipe).getKey() != null && RecipePermissions.hasPermission(player, (CustomRecipe) recipe))
                keys.add(((CustomRecipe) recipe).getKey());
        // All keys go in one call, and with no keys nothing is sent.
        if (!keys.isEmpty())
            player.discoverRecipes(keys);
    }
}
