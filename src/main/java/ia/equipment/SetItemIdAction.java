/*
 * Rewrites the stack's custom model data. A stack that does not show the source item's value is
 * changed to it. A stack that already shows it goes back to the triggering item's value, but only
 * when overwrite is set. For example, with source 1001 and item 1000, a stack at 1000 becomes
 * 1001, and the next trigger turns it back to 1000.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class SetItemIdAction extends ItemEffect
{
    public final CustomItem source;
    public final boolean overwrite;

    public SetItemIdAction( CustomItem item, boolean overwrite)
    {
        this.source = item;
        this.overwrite = overwrite;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack stack, Player player)
    {
        // A null stack or an air stack is left unchanged.
        if( stack == null ||
                stack.getType() == Material.AIR) return;
        if( CustomItem.readCustomModelData( stack) != source.getCustomModelData())
        {
            CustomItem.withCustomModelData( stack, source.getCustomModelData());
        }
        else if( overwrite)
        {
            // Without overwrite, a stack that already matches the source stays as it is.
            CustomItem.withCustomModelData( stack, item.getCustomModelData());
        }
    }
}
