/*
 * Drop type for MythicMobs that turns a configured custom item into the stack MythicMobs spawns,
 * building the stack afresh on every drop.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops;

import ia.equipment.CustomItem;
import ia.equipment.PluginCore;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.Drop;

import org.bukkit.inventory.ItemStack;

/** A MythicMobs drop line naming a custom item: drops that item. */
public class CustomItemDrop extends Drop implements IItemDrop
{
    final CustomItem item;

    public CustomItemDrop(MythicLineConfig config, String line, CustomItem item)
    {
        super(line, config);
        this.item = item;
    }

    @Override
    public AbstractItemStack getDrop(DropMetadata data, double amount)
    {
        // The core builds the stack from the namespaced id. When that gives null, the item's own
        // stack is used instead, so the drop still happens.
        ItemStack stack = PluginCore.getInstance().createItemStack(item.getNamespacedID());
        if (stack == null)
            stack = item.toItemStack();
        // The amount is truncated and kept at 1 or more: 2.7 drops 2, and 0.4 drops 1.
        stack.setAmount(Math.max(1, (int) amount));
        return BukkitAdapter.adapt(stack);
    }
}
