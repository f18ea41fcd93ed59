package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;

/** A recipe read from a file, waiting to be registered as "namespace:id" by its manager. */
public class RecipeEntry
{
    /** The server recipes added by the last load, removed before the next one registers its own. */
    static final List<NamespacedKey> registered = new ArrayList<>();
    public final CustomRecipe recipe;
    public final String namespace;
    public final String id;

    public RecipeEntry(CustomRecipe recipe, String namespace, String id)
    {
        this.recipe = recipe;
        this.namespace = namespace;
        this.id = id;
    }

    /**
     * Synchronized with registerAll, so the list is never cleared while it is being filled.
     */
    public static synchronized void clearRegistered()
    {
        for (NamespacedKey key : registered)
            Bukkit.removeRecipe(key);
        registered.clear();
    }

    public static synchronized void registerAll(RecipeProvider manager, List entries)
    {
        // Iterates a copy, so register may add to or remove from entries without disturbing this
        // loop.
        for (RecipeEntry entry : (List<RecipeEntry>) new ArrayList(entries))
        {
            try
            {
                manager.register(entry.recipe, entry.namespace, entry.id);
                // Only keyed recipes are recorded, since clearRegistered removes server recipes by
                // key.
                if (entry.recipe.getKey() != null)
                    registered.add(entry.recipe.getKey());
                RecipeStats.registered++;
            } catch (Exception e)
            {
                Logger.error("Error registering recipe '" + entry.namespace + ":" + entry.id + "'", e);
            }
        }
    }
}
