/*
 * Runs at start-up: it asks the plugin manager about each supported plugin by name and hooks only
 * those that are enabled, so a server that lacks one simply skips that hook.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.Denizen.DenizenHook;
import dev.lone.itemsadder.Core.OtherPlugins.ItemBridge.ItemsAdderBridge;
import dev.lone.itemsadder.Core.OtherPlugins.Mimic.ItemsAdderItemsRegistryCreator;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.MimicApiLevel;

/** Hooks the other plugins that are enabled: Denizen, ItemBridge, Mimic and MythicMobs. */
public class ExtensionHooks
{
    public static void init()
    {
        if (enabled("Denizen"))
            DenizenHook.hook();
        if (enabled("ItemBridge"))
            ItemsAdderBridge.setup(Main.getInstance());
        // Mimic gets an item registry for this plugin, declared at Mimic API level 0.8.
        if (enabled("Mimic"))
            Mimic.getInstance().registerItemsRegistry(new ItemsAdderItemsRegistryCreator(), MimicApiLevel.VERSION_0_8, Main.getInstance());
        if (enabled("MythicMobs"))
            MythicMobsHook.inst().register(Main.getInstance());
    }

    private static boolean enabled(String plugin)
    {
        // The check is for enabled, not just installed: a plugin that failed to enable is skipped.
        return Bukkit.getPluginManager().isPluginEnabled(plugin);
    }
}
