/*
 * Chooses a placing sound from the material's enum name, through one shared instance, falling back
 * to a stone sound.
 */
package ia.nms.sound;

import org.bukkit.Material;
import org.bukkit.Sound;

/**
 * The sound a block makes when placed, by what it is made of.
 */
public final class BlockSounds {
    private static final BlockSounds instance = new BlockSounds();

    private BlockSounds() {
    }

    public static BlockSounds getInstance() {
        return instance;
    }

    public Sound getPlaceSound(Material type) {
        String name = type.name();
        // Checked first, so a name that also matches the grass test, e.g. OAK_LEAVES, gets the
        // wood sound.
        if (name.endsWith("_PLANKS") || name.endsWith("_LOG") || name.endsWith("_WOOD") || name.contains("OAK") || name.contains("SPRUCE")
                || name.contains("BIRCH") || name.contains("JUNGLE") || name.contains("ACACIA") || name.equals("CHEST") || name.equals("CRAFTING_TABLE"))
            return Sound.BLOCK_WOOD_PLACE;
        // Any non-solid material lands here too, e.g. a flower; every other solid block, stone
        // included, gets the stone sound.
        if (name.contains("GRASS") || name.contains("DIRT") || name.contains("LEAVES") || name.contains("SAPLING") || !type.isSolid())
            return Sound.BLOCK_GRASS_PLACE;
        return Sound.BLOCK_STONE_PLACE;
    }
}
