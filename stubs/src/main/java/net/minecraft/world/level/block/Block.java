// Stand-in for the 1.17+ servers' Block: the block of a Bukkit block type; the types that keep a block entity
// (CraftChunk.keepsTile) are ITileEntity blocks.
package net.minecraft.world.level.block;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftChunk;

public class Block {
    Block() {
    }

    public static Block of(Material type) {
        return CraftChunk.keepsTile(type) ? new TileBlock() : new Block();
    }

    static final class TileBlock extends Block implements ITileEntity {
    }
}
