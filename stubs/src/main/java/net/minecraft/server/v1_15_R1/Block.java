// Stand-in for the 1.15 server's Block: one per Bukkit block type; the types that keep a tile entity (containers,
// signs, banners, spawners, ...: CraftChunk.keepsTile) are ITileEntity blocks.
package net.minecraft.server.v1_15_R1;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.craftbukkit.CraftChunk;

public class Block {
    private static final Map<org.bukkit.Material, Block> BLOCKS = new EnumMap<>(org.bukkit.Material.class);

    final org.bukkit.Material type;

    Block(org.bukkit.Material type) {
        this.type = type;
    }

    public static synchronized Block of(org.bukkit.Material type) {
        return BLOCKS.computeIfAbsent(type, t -> CraftChunk.keepsTile(t) ? new TileBlock(t) : new Block(t));
    }

    public IBlockData getBlockData() {
        // A new state each call; the server's returns one shared default.
        return new IBlockData(this);
    }

    static final class TileBlock extends Block implements ITileEntity {
        TileBlock(org.bukkit.Material type) {
            super(type);
        }
    }
}
