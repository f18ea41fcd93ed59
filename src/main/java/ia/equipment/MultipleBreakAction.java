/*
 * Tool effect that breaks a square of blocks around the broken one, turned by the face
 * ActionRestrictions gives for the player and repeated for each layer. Only the block-taking apply
 * acts; the other overload does nothing. Each target must pass canBreak and then drops either as
 * itself or with its normal drops, and the tool takes 1 damage per block until the stack is empty.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * multiple_break: breaking a block also breaks the size x size square around it, facing the
 * player, and depth more layers behind it. Each extra block uses 1 durability of the tool.
 * keep_ores leaves ores; drop_all_blocks drops every block as itself (only with silk touch when
 * need_silk_touch), otherwise blocks drop what they normally drop; blocks without an item form,
 * and containers, break naturally.
 */
public class MultipleBreakAction extends ItemEffect
{
    final int size;
    final int depth;
    final boolean keepOres;
    final boolean dropAllBlocks;
    final boolean needSilkTouch;

    public MultipleBreakAction(int size, int depth, boolean keepOres, boolean dropAllBlocks, boolean needSilkTouch)
    {
        this.size = size;
        this.depth = depth;
        this.keepOres = keepOres;
        this.dropAllBlocks = dropAllBlocks;
        this.needSilkTouch = needSilkTouch;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
    }

    @Override
    public void apply(Event event, Block block, CustomItem item, ItemStack stack, Player player)
    {
        if (!(event instanceof BlockBreakEvent) || block == null || ItemUtils.isEmpty(stack))
            return;
        BlockFace face = ActionRestrictions.instance.forPlayer(player);
        // Integer half of size: size 3 gives radius 1 and a 3x3 square, while size 4 gives radius
        // 2 and a 5x5 square.
        int radius = size / 2;
        // An east or west face puts the square in the y-z plane, up or down in the x-z plane, and
        // any other face in the x-y plane.
        boolean alongX = face == BlockFace.EAST || face == BlockFace.WEST;
        boolean alongY = face == BlockFace.UP || face == BlockFace.DOWN;
        boolean asItself = dropAllBlocks && (!needSilkTouch || stack.containsEnchantment(Enchantment.SILK_TOUCH));
        // d runs from 0 to depth, so depth 0 covers only the broken block's layer and a negative
        // depth acts like 0.
        for (int d = 0; d <= Math.max(0, depth); d++)
            for (int a = -radius; a <= radius; a++)
                for (int b = -radius; b <= radius; b++)
                {
                    int x = alongX ? 0 : a;
                    int y = alongY ? 0 : (alongX ? a : b);
                    int z = alongX || alongY ? b : 0;
                    // Each further layer steps against the face direction: face NORTH (modZ -1) at
                    // d 2 shifts z by +2.
                    Block target = block.getRelative(x - face.getModX() * d, y - face.getModY() * d, z - face.getModZ() * d);
                    // The broken block is left to the event; the stack check runs before each
                    // block, so breaking stops once the tool is used up.
                    if (target.equals(block) || !canBreak(target, player) || ItemUtils.isEmpty(stack))
                        continue;
                    Material type = target.getType();
                    // Blocks without an item form, and containers, go through breakNaturally
                    // instead.
                    if (asItself && type.isItem() && !(target.getState() instanceof Container))
                    {
                        // Setting the block to air before the drop removes it without its normal
                        // drops.
                        target.setType(Material.AIR);
                        target.getWorld().dropItemNaturally(target.getLocation(), new ItemStack(type));
                    }
                    else
                        target.breakNaturally(stack);
                    ItemUtils.applyDamage(stack, 1, player);
                }
    }

    boolean canBreak(Block block, Player player)
    {
        Material type = block.getType();
        // Air, liquids, unbreakable blocks (hardness below 0) and custom blocks are never broken.
        if (type.isAir() || block.isLiquid() || type.getHardness() < 0 || PluginCore.isCustomBlock(block))
            return false;
        // Ores are recognised by the material name suffix, for example DEEPSLATE_IRON_ORE.
        if (keepOres && type.name().endsWith("_ORE"))
            return false;
        // EntityUtils.canBuild decides last, for this player at this block.
        return EntityUtils.canBuild(block, player);
    }
}
