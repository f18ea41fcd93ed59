package dev.lone.itemsadder.api;

import ia.equipment.CustomItem;
import ia.equipment.PluginCore;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Static entry points for other plugins.
 */
public class ItemsAdder
{
    /**
     * True once the core exists and its last load finished successfully.
     */
    public static boolean areItemsLoaded()
    {
        // The instance is checked first, so this returns false rather than failing before the core
        // exists. Both load flags must be true.
        return PluginCore.getInstance() != null && PluginCore.getInstance().isLoaded() && PluginCore.getInstance().isLoadCompleted();
    }

    /**
     * Forgets the custom block stored at the location; the world block itself is left as it is.
     */
    public static void removeCustomBlock(Location location)
    {
        // Only the stored custom-block record is cleared; the block's material stays as it is.
        PluginCore.getInstance().getChunkData(location).clearBlock(location.getBlock());
    }

    public static class Advanced
    {
        /**
         * Adds a modifier that runs on its item (or on every item when its item is null) each time
         * the items load.
         */
        public static void injectItemModifier(InjectedItemModifier modifier)
        {
            PluginCore core = PluginCore.getInstance();
            // A null item means the modifier is global and goes to the list applied to every item.
            if (modifier.item == null)
                core.globalInjectedItemModifiers.add(modifier);
            else
                ((List) core.injectedItemModifiers.computeIfAbsent(modifier.item, k -> new ArrayList())).add(modifier);
        }

        /**
         * Changes a loaded custom item. owner is the name of the plugin that made it, and item the
         * namespaced id it applies to (null: every item).
         */
        public static abstract class InjectedItemModifier
        {
            public final String owner;
            public final String item;

            public InjectedItemModifier(Plugin owner, String item)
            {
                // Only the plugin's name is kept, and owner must not be null.
                this.owner = owner.getName();
                this.item = item;
            }

            public abstract void call(String namespacedId, CustomItem item);
        }
    }
}
