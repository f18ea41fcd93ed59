package dev.lone.itemsadder.Core.OtherPlugins.mmoitems;

import ia.equipment.CustomItem;

import org.bukkit.inventory.ItemStack;

/**
 * Copies MMOItems data onto custom items. MMOItems is not hooked on this server (its API is not
 * on the classpath), so items stay as they are.
 */
public class MmoItemsHook
{
    public static void injectMmoItem(CustomItem item, String type, String id, boolean useDisplayName)
    {
    }

    public static void injectMmoItem(ItemStack stack)
    {
    }
}
