/*
 * Adapts the loader's arguments to ShapedRecipe: both constructors pass everything through
 * unchanged, the first without a pattern and the second with one, after casting the three item
 * maps.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/** A crafting table recipe as the loader builds it: a ShapedRecipe, shapeless without a pattern. */
public class CraftingRecipe extends ShapedRecipe
{
    public CraftingRecipe(ConfigFile config, String path, String permission, Map replaceItems, Map decrementItems, Map incrementItems,
                          SoundAction returnSound, ItemStack result, List ingredients)
    {
        // The maps must be HashMaps at runtime, otherwise the cast throws ClassCastException
        // before the superclass constructor runs.
        super(config, path, permission, (HashMap) replaceItems, (HashMap) decrementItems, (HashMap) incrementItems, returnSound, result, ingredients);
    }

    public CraftingRecipe(ConfigFile config, String path, String permission, Map replaceItems, Map decrementItems, Map incrementItems,
                          SoundAction returnSound, ItemStack result, String[] pattern, List ingredients)
    {
        super(config, path, permission, (HashMap) replaceItems, (HashMap) decrementItems, (HashMap) incrementItems, returnSound, result, pattern, ingredients);
    }
}
