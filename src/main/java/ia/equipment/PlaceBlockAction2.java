/*
 * Places either a custom block or a vanilla material. The inherited enabled flag, which comes from
 * consumeAmount, decides whether one item is taken from the stack after a successful placement.
 * Each constructor sets exactly one of customBlock and material. Interact events are handled later
 * through SchedulerUtils.runLater, using the target chosen by mode. Other events place at once at
 * their block or at the player's feet, and swing the player's main hand.
 */
package ia.equipment;

import item.PacketSender;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlaceBlockAction2 extends FlaggedItemEffect
{
    final ItemHolder customBlock;
    final Material material;
    private final BlockTarget mode;

    public PlaceBlockAction2( ItemHolder customBlock, BlockTarget mode, boolean consumeAmount)
    {
        super( consumeAmount);
        this.customBlock = customBlock;
        this.mode = mode;
        this.material = null;
    }
    public PlaceBlockAction2( Material material, BlockTarget mode, boolean consumeAmount)
    {
        super( consumeAmount);
        this.material = material;
        this.mode = mode;
        this.customBlock = null;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack itemStack, Player player)
    {
        placeBlock( event, player, itemStack, player.getLocation().getBlock());
    }

    @Override
    public void apply( Event event, Block block, CustomItem item, ItemStack itemStack, Player player)
    {
        placeBlock( event, player, itemStack, block);
    }

    @Override
    public ItemStack handle( PlayerInteractEvent event, CustomItem item, ItemStack stack)
    {
        // A click on air places nothing.
        if( event.getClickedBlock() == null) return stack;
        if( stack != null &&
                stack.getType() != Material.AIR &&
                !EquipmentUtils.isUnusable( stack) &&
                !ItemRepairUtil.isBroken( stack))
        {
            // The placement runs later, after a delay of 2 passed to SchedulerUtils.runLater. The
            // stack checks are only done once, before scheduling.
            SchedulerUtils.runLater(() ->
            {
                Player player = event.getPlayer();
                // RELATIVE gives the neighbouring block on the clicked face. The custom branch
                // hands the event to tryPlaceOnBlock and does not use this block.
                Block block = ( mode == BlockTarget.CLICKED) ?
                        event.getClickedBlock() :
                        event.getClickedBlock().getRelative( event.getBlockFace());
                boolean placed = false;
                if( customBlock != null)
                {
                    placed = PluginCore.getInstance().customBlockListener
                            .tryPlaceOnBlock( event, customBlock, customBlock.clone(), false);
                }
                else if( material != null)
                {
                    // This return only leaves the scheduled task, so nothing is placed and nothing
                    // is consumed.
                    if( !EntityUtils.canBuild( block, player)) return;
                    block.setType( material);
                    ia.nms.world.WorldBlocks.getHandler().refreshBlock( block);
                    placed = true;
                }
                // One item is taken only when something was placed and consumption is enabled.
                if( placed && enabled)
                {
                    EquipmentUtils.decrementAmount( stack);
                }
            }, 2);
        }
        // The stack is returned at once, and any later decrement is made to this same object.
        return stack;
    }

    private void placeBlock( Event event, Player player, ItemStack itemStack, Block block)
    {
        if( itemStack == null ||
                itemStack.getType() == Material.AIR ||
                EquipmentUtils.isUnusable( itemStack) ||
                ItemRepairUtil.isBroken( itemStack)) return;
        // The target is the block the event gives, or the block at the player's feet.
        Block blockToPlace = block;
        // A missing build permission stops the placement, and no item is consumed.
        if( !EntityUtils.canBuild( blockToPlace, player)) return;
        boolean placed = false;
        if( customBlock != null)
        {
            // place reports whether it succeeded, and the block's sound plays only then.
            placed = customBlock.place( blockToPlace);
            if( placed)
            {
                customBlock.sound.play( blockToPlace.getLocation());
            }
        }
        else if( material != null)
        {
            blockToPlace.setType( material);
            ia.nms.world.WorldBlocks.getHandler().refreshBlock( blockToPlace);
            placed = true;
        }
        if( placed)
        {
            // The arm swing is sent for the main hand, and only after a successful placement.
            PacketSender.playArmSwing( player, EquipmentSlot.HAND);
            if( enabled)
            {
                EquipmentUtils.decrementAmount( itemStack);
            }
        }
    }
}
