/*
 * Replaces every matching block in a box around a centre block, then damages the held item once if
 * anything changed. The centre is the event's block, or the block at the player's feet when the
 * event has none. Each block is checked on its own for a source match and for build permission.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BreakAreaAction extends ItemEffect
{
    final SizedBlockReplacement replacement;

    public BreakAreaAction( SizedBlockReplacement replacement)
    {
        this.replacement = replacement;
    }
    /**
     * Each configured size loses one, with a floor of 1. A size of 3 becomes 2 and gives offsets
     * from -1 to 1, so the box is three blocks wide. Sizes 1 and 2 both become 1, and (int)(0.5)
     * is 0, so the box is one block wide.
     */
    public BreakAreaAction( String source, String target, int sizeX, int sizeY, int sizeZ, int amount, boolean noPhysics)
    {
        this( new SizedBlockReplacement( source, target, new BlockPos(
                Math.max( sizeX - 1, 1),
                Math.max( sizeY - 1, 1),
                Math.max( sizeZ - 1, 1)), amount, noPhysics));
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack itemStack, Player player)
    {
        // With no block from the event, the box is centred on the block at the player's feet.
        breakArea( player, itemStack, player.getLocation().getBlock());
    }

    @Override
    public void apply( Event event, Block block, CustomItem item, ItemStack itemStack, Player player)
    {
        breakArea( player, itemStack, block);
    }

    private void breakArea( Player player, ItemStack itemStack, Block block)
    {
        // A null block, for example from a click on air, does nothing.
        if( block == null) return;
        if( itemStack == null ||
                itemStack.getType() == Material.AIR ||
                EquipmentUtils.isUnusable( itemStack) ||
                ItemRepairUtil.isBroken( itemStack)) return;
        boolean replaced = false;
        // Offsets step by half a block from -size/2 up to size/2, both rounded toward zero; with
        // size 2 that is -1, -0.5, 0, 0.5, 1, so one block can be visited more than once.
        for( float xOffset = -(int)( replacement.size.x / 2f); xOffset <= (int)( replacement.size.x / 2f); xOffset += 0.5)
            for( float yOffset = -(int)( replacement.size.y / 2f); yOffset <= (int)( replacement.size.y / 2f); yOffset += 0.5)
                for( float zOffset = -(int)( replacement.size.z / 2f); zOffset <= (int)( replacement.size.z / 2f); zOffset += 0.5)
                {
                    Block affectedBlock = block.getLocation().add( xOffset, yOffset, zOffset).getBlock();
                    // Blocks where the player may not build are skipped, and the rest of the area
                    // is still processed.
                    if( replacement.source.matches( affectedBlock) && EntityUtils.canBuild( affectedBlock, player))
                    {
                        replaced = true;
                        replacement.replaceBlock( affectedBlock);
                    }
                }
        // Damage is charged once per use, however many blocks were replaced, and only when the
        // amount is positive.
        if( replacement.amount > 0 && replaced) ItemRepairUtil.applyDamage( itemStack, replacement.amount, player);
    }
}
