// Stand-in for Bukkit's MultipleFacing block data: a block with a flag per face (mushroom blocks, chorus, fire, tripwire).
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface MultipleFacing extends BlockData {
    boolean hasFace(BlockFace face);

    void setFace(BlockFace face, boolean has);
}
