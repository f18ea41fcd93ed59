// Stand-in for Bukkit's Hanging: an entity hung on a block face (item frame, painting).
package org.bukkit.entity;

import org.bukkit.block.BlockFace;

public interface Hanging extends Entity {
    boolean setFacingDirection(BlockFace face, boolean force);
}
