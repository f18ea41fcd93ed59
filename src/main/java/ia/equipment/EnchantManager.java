package ia.equipment;

import org.bukkit.plugin.Plugin;

/** The enchanting rules of custom items: blocked enchants (AnvilEnchantListener) and attribute refresh (EnchantBookListener). */
public class EnchantManager
{
    public final AnvilEnchantListener blockedEnchants;
    public final EnchantBookListener attributeRefresh;

    public EnchantManager(Plugin plugin)
    {
        // Both listeners are built here from PluginCore.getInstance(), which must therefore exist
        // before this constructor runs.
        blockedEnchants = new AnvilEnchantListener(plugin, PluginCore.getInstance());
        attributeRefresh = new EnchantBookListener(plugin, PluginCore.getInstance());
    }
}
