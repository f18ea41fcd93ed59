/*
 * Collects the enabled smithing recipe ids into a staging map during a load, then publishes it on
 * finish. Until then, recipesById keeps the previous complete set.
 */
package ia.equipment;

import java.util.LinkedHashMap;

/** The enabled smithing recipe ids (see CraftingIndex). */
public class SmithingIndex
{
    public static LinkedHashMap recipesById = new LinkedHashMap();
    static LinkedHashMap building = new LinkedHashMap();

    public static void index(ConfigFile config)
    {
        CraftingIndex.add(config, "smithing", building);
    }

    public static void finish()
    {
        // Swaps in the staged map and starts a new one; finish with no index call in between
        // publishes an empty map.
        recipesById = building;
        building = new LinkedHashMap();
    }
}
