package ia.nms.world;

import org.bukkit.block.Block;

/**
 * Block light through the server's light engine, for versions without the light block; one
 * implementation per such version.
 */
public interface LightEngine {
    /**
     * The block gives light of the level.
     */
    void setLight(Block block, int level);

    /**
     * The block's light is worked out again from what it is, so a level given to it goes.
     */
    void updateLight(Block block);
}
