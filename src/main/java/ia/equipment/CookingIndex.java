package ia.equipment;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The enabled cooking recipe ids (see CraftingIndex). Custom blocks named as a recipe's machine
 * are added to the tracked blocks.
 */
public class CookingIndex
{
    public static LinkedHashMap recipesById = new LinkedHashMap();
    /**
     * Filled during a load and swapped in by finish, so readers keep the previous recipes until
     * indexing completes.
     */
    static LinkedHashMap building = new LinkedHashMap();

    public static void index(ConfigFile config, List trackedBlocks)
    {
        CraftingIndex.add(config, "cooking", building);
        for (String id : config.getKeyList("recipes.cooking"))
            for (String machine : config.getStringList("recipes.cooking." + id + ".machines"))
            {
                // Machines are looked up by id, so an id that is not yet a registered custom block
                // is skipped.
                CustomItem item = PluginCore.getInstance().getItem(machine);
                // The contains check keeps each block once, however many recipes name it.
                if (item instanceof CustomBlockItem && !trackedBlocks.contains(item))
                    trackedBlocks.add(item);
            }
    }

    public static void finish()
    {
        recipesById = building;
        // A fresh map, so the next load never writes into the live one.
        building = new LinkedHashMap();
    }
}
