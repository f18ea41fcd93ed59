package dev.lone.itemsadder.Core.OtherPlugins.enchants;

import ia.equipment.CustomItem;

import net.advancedplugins.ae.api.AEAPI;

/**
 * AdvancedEnchantments enchants on custom items.
 */
public class AeWrapper
{
    public static boolean isCustomEnchant(String name)
    {
        return AEAPI.isAnEnchantment(name);
    }

    /**
     * Returns an error message, or null on success.
     */
    public static String applyEnchant(CustomItem item, String name, int level)
    {
        try
        {
            // Only the meta of the enchanted result is copied back onto the item; a failure's
            // message becomes the return value.
            item.setItemMeta(AEAPI.applyEnchant(name, level, item).getItemMeta());
            return null;
        } catch(Exception exp)
        {
            return exp.getMessage();
        }
    }
}
