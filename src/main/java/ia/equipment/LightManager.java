package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;

/**
 * Light of custom blocks: on servers that have the light block, an empty block above a custom
 * block becomes a light block of the block's level.
 */
public class LightManager {
    private static final Material LIGHT = Material.getMaterial("LIGHT");

    public static void setLight(Block block, int level) {
        Block above = block.getRelative(BlockFace.UP);
        if (LIGHT == null || level <= 0 || !above.isEmpty()) return;
        Levelled light = (Levelled) LIGHT.createBlockData();
        light.setLevel(Math.min(level, light.getMaximumLevel()));
        above.setBlockData(light, false);
    }
}
