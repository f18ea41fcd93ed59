package dev.lone.itemsadder.Core.OtherPlugins.enchants;

import ia.equipment.CustomItem;

/**
 * AdvancedEnchantments enchants on custom items.
 */
public class AeWrapper
{
    /**
     * AdvancedEnchantments' API is not on this server's classpath, so no name is one of its enchants.
     */
    public static boolean isCustomEnchant(String name)
    {
        return false;
    }

    /**
     * Returns an error message, or null on success.
     */
    public static String applyEnchant(CustomItem item, String name, int level)
    {
        return "AdvancedEnchantments API not available";
    }
}
