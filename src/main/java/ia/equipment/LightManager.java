package ia.equipment;

import ia.nms.reflection.Reflection;
import ia.nms.world.LightEngine;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;

/**
 * Light of custom blocks: an empty block above a custom block becomes a light block of the
 * block's level, or, on servers without the light block, gives that light through the server's
 * light engine.
 */
public class LightManager {
    /**
     * getMaterial gives null on servers without LIGHT, which selects the light-engine path.
     */
    private static final Material LIGHT = Material.getMaterial("LIGHT");
    /**
     * The engine is created only where LIGHT is missing, so each server uses exactly one of the
     * two paths.
     */
    private static final LightEngine ENGINE = LIGHT == null ? Reflection.create(LightEngine.class, null) : null;

    public static void setLight(Block block, int level) {
        Block above = block.getRelative(BlockFace.UP);
        // Level 0 or an occupied block above places nothing, so no block is ever replaced.
        if (level <= 0 || !above.isEmpty()) return;
        if (LIGHT == null) {
            if (ENGINE != null) ENGINE.setLight(above, level);
            return;
        }
        Levelled light = (Levelled) LIGHT.createBlockData();
        // Levels above the block's maximum are capped to it.
        light.setLevel(Math.min(level, light.getMaximumLevel()));
        // false skips physics updates, so neighbouring blocks do not react to the change.
        above.setBlockData(light, false);
    }

    /**
     * Takes off the light setLight gave above the block; a block put there since stays.
     */
    public static void removeLight(Block block) {
        Block above = block.getRelative(BlockFace.UP);
        if (LIGHT != null && above.getType() == LIGHT)
            above.setType(Material.AIR, false);
        else if (ENGINE != null)
            ENGINE.updateLight(above);
    }
}
