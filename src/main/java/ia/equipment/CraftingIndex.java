package ia.equipment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The enabled recipe ids of one type, "namespace:id" -> file. A load indexes every file, then
 * finish() puts the new index in place of the old one.
 */
public class CraftingIndex
{
    public static LinkedHashMap recipesById = new LinkedHashMap();
    static LinkedHashMap building = new LinkedHashMap();

    public static void index(ConfigFile config)
    {
        add(config, "crafting_table", building);
    }

    public static void finish()
    {
        // Readers of recipesById keep seeing the old index until this swap. Building then restarts
        // empty for the next load.
        recipesById = building;
        building = new LinkedHashMap();
    }

    static void add(ConfigFile config, String type, Map into)
    {
        String namespace = config.getString("info.namespace", null);
        // A file without info.namespace adds nothing.
        if (namespace == null)
            return;
        // A recipe without an "enabled" key counts as enabled. A later file with the same id
        // replaces the earlier file's entry.
        for (String id : config.getKeyList("recipes." + type))
            if (config.getBoolean("recipes." + type + "." + id + ".enabled", true))
                into.put(namespace + ":" + id, config);
    }
}
