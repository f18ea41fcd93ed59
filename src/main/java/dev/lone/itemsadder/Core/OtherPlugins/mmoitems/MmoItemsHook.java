package dev.lone.itemsadder.Core.OtherPlugins.mmoitems;

import ia.equipment.CustomItem;
import ia.equipment.DebugLog;
import ia.nms.nbt.NItem;

import net.Indyuce.mmoitems.MMOItems;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Copies an MMOItems item's data (its NBT: type, id, lore, ...) onto custom items, when MMOItems is enabled.
 */
public class MmoItemsHook
{
    /**
     * The custom item takes the data of the MMOItems item of that type and id; its display name too when asked.
     */
    public static void injectMmoItem(CustomItem item, String type, String id, boolean useDisplayName)
    {
        // Skipped silently when either key is missing or MMOItems is disabled; MMOItems classes
        // are touched only after this check.
        if(type == null || id == null || !Bukkit.getPluginManager().isPluginEnabled("MMOItems"))
            return;
        ItemStack mmoItem = MMOItems.plugin.getItem(type, id);
        if(mmoItem == null)
        {
            DebugLog.error("MMOItems has no item of type '" + type + "' and id '" + id + "' (item " + item.getNamespacedID() + ")");
            return;
        }
        // withoutName drops the MMOItems display name, so the custom item keeps its own unless
        // asked otherwise.
        item.mergeFrom(useDisplayName ? mmoItem : withoutName(mmoItem));
    }

    /**
     * A stack of an item that carries MMOItems data takes that data anew from MMOItems; it keeps its display name.
     */
    public static void injectMmoItem(ItemStack stack)
    {
        if(!Bukkit.getPluginManager().isPluginEnabled("MMOItems") || MMOItems.getID(stack) == null)
            return;
        // Fetched again by the stack's own type and id, so the stack picks up the data MMOItems
        // holds now.
        ItemStack mmoItem = MMOItems.plugin.getItem(MMOItems.getTypeName(stack), MMOItems.getID(stack));
        if(mmoItem == null)
            return;
        NItem nbt = new NItem(stack);
        // The NBT is merged into the stack's, not replacing it, and applyNbt writes it back.
        nbt.mergeCompound(new NItem(withoutName(mmoItem)));
        nbt.applyNbt();
    }

    private static ItemStack withoutName(ItemStack mmoItem)
    {
        ItemMeta meta = mmoItem.getItemMeta();
        meta.setDisplayName(null);
        mmoItem.setItemMeta(meta);
        return mmoItem;
    }
}
