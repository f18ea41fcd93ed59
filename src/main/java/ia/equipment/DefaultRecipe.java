package ia.equipment;

import org.bukkit.inventory.ItemStack;

/** The empty crafting recipe shown first for an item that no recipe makes. */
public class DefaultRecipe extends ShapedRecipe
{
    public DefaultRecipe(ItemStack result)
    {
        // Built from the result alone: no config, path or permission.
        super(result);
    }
}
