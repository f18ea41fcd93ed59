package ia.equipment;

import java.util.ArrayList;
import java.util.List;

/**
 * Where an item can be obtained besides recipes, as lore lines for the recipe screen. Seeds whose
 * harvest drops the item are found here; the loot and world-generation lists stay empty until a
 * source fills them.
 */
public class RecipeInfo
{
    public final List lootBlocks = new ArrayList(), lootBlocksNamed = new ArrayList();
    public final List lootMobs = new ArrayList(), lootMobsNamed = new ArrayList();
    public final List lootFishing = new ArrayList(), vehicleFuel = new ArrayList();
    public final List worldPopulators = new ArrayList(), surfacePopulators = new ArrayList(), treePopulators = new ArrayList();
    public final List seedResults = new ArrayList();

    public RecipeInfo(PluginCore core, CustomItem item)
    {
        // Scans every registered item for crops; a crop is added once per matching result, so a
        // crop with two matching drops is listed twice.
        for (Object o : core.itemsByNamespacedId.values())
            if (o instanceof CustomCrop)
                for (SeedResult result : ((CustomCrop) o).getResults())
                    if (result.resultItem != null && item.matchesItem(result.resultItem))
                        seedResults.add(ItemUtils.getItemName((CustomCrop) o));
    }
}
