/*
 * Runs custom items' WEAR and UNWEAR effects when armor changes, and blocks leather-armor items
 * that may not be worn. For an armor swap the new piece is handled first. If that piece may not be
 * worn, the event is cancelled and the old piece's UNWEAR effects are skipped. Otherwise the old
 * piece's UNWEAR effects run after the new piece's WEAR effects. A separate interact handler stops
 * leather-armor items from being used on interactable blocks.
 */
package ia.equipment;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ArmorEquipListener implements Module
{
    private final PluginCore manager;

    public ArmorEquipListener( Plugin plugin, PluginCore manager)
    {
        this.manager = manager;
        EventRegistrar.register( this, plugin);
    }

    @EventHandler( ignoreCancelled = true)
    void onArmorEquip( ArmorEquipEvent event)
    {
        CustomItem oldItem = manager.getCustomItem( event.getOldArmorPiece());
        CustomItem newItem = manager.getCustomItem( event.getNewArmorPiece());
        // Vanilla armor swaps need no work.
        if( oldItem == null && newItem == null) return;
        if( newItem != null)
        {
            applyEquip( event, event.getNewArmorPiece(), newItem, true);
            // applyEquip has already cancelled the event for a piece that may not be worn. This
            // second check also returns early, so the outgoing piece keeps its effects.
            if( !allowsWear( newItem))
            {
                event.setCancelled( true);
                return;
            }
        }
        // Only reached when the new piece was accepted or was not a custom item.
        if( oldItem != null)
            applyEquip( event, event.getOldArmorPiece(), oldItem, false);
    }

    @EventHandler( priority = EventPriority.LOWEST)
    private void onInteract( PlayerInteractEvent e)
    {
        // The check needs both a held item and a clicked block, so clicks on air are ignored.
        if( e.getItem() == null) return;
        if( e.getClickedBlock() == null) return;
        if( !InteractionGuard.isInteractable( e.getClickedBlock())) return;
        CustomItem item = PluginCore.getInstance().getCustomItem( e.getItem());
        if( item instanceof LeatherArmorItem)
        {
            // This runs at LOWEST priority, so later listeners see both results already denied.
            // Neither the block nor the held item is used.
            e.setUseInteractedBlock( Event.Result.DENY);
            e.setUseItemInHand( Event.Result.DENY);
        }
    }

    private boolean allowsWear( CustomItem item)
    {
        // Items that are not leather armor may always be worn. Leather armor may be worn only when
        // isDyeable returns true.
        if( !( item instanceof LeatherArmorItem)) return true;
        LeatherArmorItem leatherArmorItem = ( LeatherArmorItem) item;
        return leatherArmorItem.isDyeable();
    }

    void applyEquip( ArmorEquipEvent event, ItemStack stack, CustomItem item, boolean equip)
    {
        if( equip)
        {
            if( !allowsWear( item))
            {
                event.setCancelled( true);
            }
            else
            {
                // The slot comes from the event's armor type, and removeSlot runs before any WEAR
                // effect.
                ItemUseListener.removeSlot( event.getPlayer(), EquipmentUtils.toEquipmentSlot( event.getType()));
                // Each effect gets the ArmorEquipEvent overload of handle, which by default calls
                // apply with the event's player.
                item.runEffects( event.getPlayer(), EquipAction.WEAR, r ->
                {
                    r.handle( event, item, stack);
                });
            }
        }
        else
        {
            ItemUseListener.removeEquipment( event.getPlayer(), item, EquipmentUtils.toEquipmentSlot( event.getType()));
            item.runEffects( event.getPlayer(), EquipAction.UNWEAR, r ->
            {
                r.handle( event, item, stack);
            });
        }
    }


}
