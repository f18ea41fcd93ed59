package ia.equipment;

import java.util.LinkedHashMap;

/** The enabled anvil_repair recipe ids (see CraftingIndex); indexed is true once a load finished it. */
public class AnvilIndex
{
    public static boolean indexed;
    public static LinkedHashMap recipesById = new LinkedHashMap();
    /**
     * Filled during a load and swapped in whole by finish. Readers see either the old complete map
     * or the new one.
     */
    static LinkedHashMap building = new LinkedHashMap();

    public static void index(ConfigFile config)
    {
        CraftingIndex.add(config, "anvil_repair", building);
    }

    public static void finish()
    {
        recipesById = building;
        building = new LinkedHashMap();
        indexed = true;
    }
}
