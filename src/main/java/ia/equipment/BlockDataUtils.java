package ia.equipment;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.BoundingBox;

public class BlockDataUtils {

    /**
     * Forgets the custom block data stored for the block.
     */
    public static void clearBlockData(Block block) {
        PluginCore.getInstance().getChunkData(block).clearBlock(block);
    }

    /**
     * The first entity of the type whose box reaches into the block, or null.
     */
    public static Entity getEntityAt(Block block, EntityType type) {
        BoundingBox box = BoundingBox.of(block);
        // This is a coarse search around the block centre. The overlap test below keeps only
        // entities whose box actually reaches into the block.
        for (Entity entity : block.getWorld().getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 1.5, 2.5, 1.5)) {
            if (entity.getType() == type && entity.getBoundingBox().overlaps(box)) return entity;
        }
        return null;
    }
}
