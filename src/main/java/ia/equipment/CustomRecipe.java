package ia.equipment;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/** A recipe of a content file ("recipes.<type>.<id>"): its result, its permission and, once registered, its key. */
public abstract class CustomRecipe
{
    public final ConfigFile config;
    /** Where the recipe is in its file, e.g. "recipes.crafting_table.ruby". */
    public final String path;
    public final String permission;
    protected final ItemStack result;
    public NamespacedKey key;
    /** 0 crafting, 1 cooking, 2 anvil repair, 3 smithing. */
    protected int recipeType;
    public int ingredientCount;

    public CustomRecipe(ConfigFile config, String path, String permission, ItemStack result)
    {
        this.config = config;
        this.path = path;
        this.permission = permission;
        this.result = result;
    }

    /** A recipe known only by its result (shown when an item has no recipe). */
    public CustomRecipe(ItemStack result)
    {
        // Config, path and permission are all null. applyGroup's warning then omits the file.
        this(null, null, null, result);
    }

    public ItemStack getResult()
    {
        return result;
    }

    /** The custom item the recipe makes, or null for a vanilla result. */
    public CustomItem getCustomResult()
    {
        // Looked up on every call, not cached.
        return PluginCore.getInstance().getCustomItem(result);
    }

    public boolean isCustomResult()
    {
        return getCustomResult() != null;
    }

    /** The namespaced id of a custom result, else the material name. */
    public String getResultId()
    {
        CustomItem customResult = getCustomResult();
        // Needs a non-null result. A vanilla result gives a name such as "DIAMOND".
        return customResult != null ? customResult.getNamespacedID() : result.getType().name();
    }

    public String getPermission()
    {
        return permission;
    }

    public NamespacedKey getKey()
    {
        return key;
    }

    public void setKey(NamespacedKey key)
    {
        this.key = key;
    }

    public boolean hasIngredients()
    {
        // Always true here, so isValid only checks the result unless a subclass overrides this.
        return true;
    }

    public boolean isValid()
    {
        return result != null && hasIngredients();
    }

    /** Adds the server recipe built from this one to the server's recipes. */
    public void applyGroup(Recipe recipe)
    {
        // The server throws IllegalStateException for a key it already has. The first recipe
        // stays, and loading goes on after the warning.
        try
        {
            Bukkit.addRecipe(recipe);
        } catch (IllegalStateException e)
        {
            Logger.warn("Recipe " + key + " is defined twice, only the first one is used." + (config == null ? "" : " File: " + config.getPath()));
        }
    }
}
