/*
 * Replaces a single block if it matches the source, cancels the triggering event and damages the
 * held item. The target is the event's block, or the block at the player's feet. The held stack
 * must be present, not air, not unusable and not broken.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BreakBlockAction extends ItemEffect
{
    final BlockReplacement block;

    public BreakBlockAction( BlockReplacement block)
    {
        this.block = block;
    }
    public BreakBlockAction( String source, String target, int amount, boolean noPhysics)
    {
        this( new BlockReplacement( source, target, amount, noPhysics));
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack itemStack, Player player)
    {
        // Events without a block act on the block at the player's feet.
        breakBlock( event, player, itemStack, player.getLocation().getBlock());
    }

    @Override
    public void apply( Event event, Block block, CustomItem item, ItemStack itemStack, Player player)
    {
        breakBlock( event, player, itemStack, block);
    }

    private void breakBlock( Event event, Player player, ItemStack itemStack, Block block)
    {
        if( block == null) return;
        if( itemStack == null ||
                itemStack.getType() == Material.AIR ||
                EquipmentUtils.isUnusable( itemStack) ||
                ItemRepairUtil.isBroken( itemStack)) return;
        if( !EntityUtils.canBuild( block, player)) return;
        if( this.block.source.matches( block))
        {
            if( !EntityUtils.canBuild( block, player)) return;
            // Cancelling a cancellable event such as BlockBreakEvent stops the normal break, so
            // only the replacement happens.
            if( event instanceof Cancellable) ((Cancellable) event).setCancelled( true);
            this.block.replaceBlock( block);
            // An amount of 0 or less replaces the block without damaging the item.
            if( this.block.amount > 0) ItemRepairUtil.applyDamage( itemStack, this.block.amount, player);
        }
    }
}
