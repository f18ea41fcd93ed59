/*
 * Item effect that places a clone of the owner's item through owner.place and takes one from the
 * held stack when the enabled flag is set. The apply variants place at once, either at the
 * player's feet or at a given block. handle places against the clicked face two ticks after an
 * interact, once the item and build checks pass.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlaceBlockAction extends FlaggedItemEffect
{
    /**
     * Supplies the item to clone and the place method used by every path.
     */
    final ArmorStandUtil owner;

    public PlaceBlockAction(ArmorStandUtil owner, boolean enabled)
    {
        super(enabled);
        this.owner = owner;
    }

    @Override
    public void apply(Event event, CustomItem customItem, ItemStack heldItem,
                      Player player)
    {
        // Targets the block at the player's own location.
        this.applyAt(event, player, heldItem, player.getLocation().getBlock());
    }

    @Override
    public void apply(Event event, Block targetBlock, CustomItem customItem,
                             ItemStack heldItem, Player player)
    {
        this.applyAt(event, player, heldItem, targetBlock);
    }

    @Override
    public ItemStack handle(PlayerInteractEvent interact, CustomItem customItem,
                                    ItemStack heldItem)
    {
        // Interactions without a clicked block do nothing and return the stack unchanged.
        if(interact.getClickedBlock() == null)
        {
            return heldItem;
        }
        else if(heldItem != null && heldItem.getType() != Material.AIR
                && !ItemUtils.isRestricted(heldItem) && !ItemRestrictions.isRestricted(heldItem))
        {
            // Reached only for a non-air held item that neither restriction check rejects; the
            // player must also be allowed to build at the clicked block.
            if(EntityUtils.canBuild(interact.getClickedBlock(),
                    interact.getPlayer()))
            {
                if(this.enabled)
                {
                    // The amount drops at once, two ticks before the placement runs.
                    ItemUtils.decrementAmount(heldItem);
                }

                // Placement runs 2 ticks later at the neighbour on the clicked face; clicking the
                // top face of a block at y 64 places at y 65.
                Scheduler.runLater(() -> {
                    Block block = interact.getClickedBlock()
                            .getRelative(interact.getBlockFace());
                    this.owner.place(this.owner.item.clone(),
                            block.getLocation(), block, interact.getHand(),
                            interact.getPlayer(), null,
                            interact.getBlockFace());
                }, 2L);
            }

            // Every branch returns the same stack object, which is the decremented one when the
            // amount was reduced.
            return heldItem;
        }
        else
        {
            return heldItem;
        }
    }

    /**
     * Passes null hand and face to place, places first and decrements afterwards, all only when
     * the player may build at b.
     */
    private void applyAt(Event event, Player player, ItemStack heldItem, Block b)
    {
        if(EntityUtils.canBuild(b, player))
        {
            this.owner.place(this.owner.item.clone(),
                    b.getLocation(), b, null, player, null,
                    null);
            if(this.enabled)
            {
                ItemUtils.decrementAmount(heldItem);
            }

        }
    }
}
