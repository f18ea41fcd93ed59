/*
 * Plants the item as a vanilla sapling. The block must be empty and the soil grass, podzol, or any
 * material whose name ends in DIRT (such as COARSE_DIRT). The player must also be allowed to build
 * there. The custom id is then recorded in the chunk data, and one item is used up unless the
 * player is in creative.
 */
package ia.equipment;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Item behaviour "sapling": the item is planted as a vanilla sapling block that remembers the
 * custom item in the chunk data.
 */
public class SaplingBehaviour extends MobComponent {
    public final Material sapling;

    public SaplingBehaviour(CustomItem item, Material sapling) {
        super(item);
        // A null sapling material falls back to oak.
        this.sapling = sapling != null ? sapling : Material.OAK_SAPLING;
    }

    public void plant(ItemStack stack, Player player, Block block) {
        Material soil = block.getRelative(BlockFace.DOWN).getType();
        if (!block.isEmpty() || !(soil == Material.GRASS_BLOCK || soil == Material.PODZOL || soil.name().endsWith("DIRT"))) return;
        if (!EntityUtils.canBuild(block, player)) return;
        block.setType(sapling);
        // This is recorded after the block is placed, so the chunk data points at the new sapling
        // block.
        PluginCore.getInstance().getChunkData(block).setBlockType(block, item.getNamespacedID());
        if (player.getGameMode() != GameMode.CREATIVE) stack.setAmount(stack.getAmount() - 1);
    }
}
