package ia.equipment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/** A seed item ("specific_properties.seed"): placed, it grows as crop_block and drops its results when grown. */
public class CustomCrop extends CustomItem
{
    /**
     * Matched by material name, so a name the server's Material enum lacks simply never matches.
     */
    static final List<String> CROPS = Arrays.asList("WHEAT", "CARROTS", "POTATOES", "BEETROOTS", "NETHER_WART", "SWEET_BERRY_BUSH", "COCOA");
    public final Material cropBlock;
    final List<SeedResult> results = new ArrayList<>();

    public CustomCrop(boolean visible, ConfigFile config, String namespace, String id, Material material, Material cropBlock)
    {
        super(visible, config, namespace, id, material);
        this.cropBlock = cropBlock;
    }

    public void addResult(SeedResult result)
    {
        results.add(result);
    }

    public List<SeedResult> getResults()
    {
        return results;
    }

    public static boolean isCrop(Block block)
    {
        return CROPS.contains(block.getType().name());
    }

    /** The seed was placed: the block becomes its crop. */
    public void setPlacedBlock(Block block)
    {
        // A null cropBlock, or one that is not a block material, leaves the placed block
        // unchanged.
        if (cropBlock != null && cropBlock.isBlock())
            block.setType(cropBlock);
    }

    public void harvest(Location location)
    {
        harvestWith(null, location);
    }

    /** Drops the results of a grown crop (fortune of the tool counts), or the seed back for one still growing. */
    public void harvestWith(ItemStack tool, Location location)
    {
        Block block = location.getBlock();
        // Only Ageable blocks below their maximum age count as growing. Any block without an age
        // drops the full results.
        if (block.getBlockData() instanceof Ageable && ((Ageable) block.getBlockData()).getAge() < ((Ageable) block.getBlockData()).getMaximumAge())
        {
            // Always exactly one seed, whatever amount this stack holds.
            ItemStack seed = clone();
            seed.setAmount(1);
            ItemUtils.drop(location, seed);
            return;
        }
        // harvest passes no tool, so fortune is 0 there.
        int fortune = tool == null ? 0 : tool.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
        for (SeedResult result : results)
            ItemUtils.drop(location, result.roll(fortune));
    }
}
