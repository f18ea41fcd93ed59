// Stand-in for the 1.15 server's IBlockData: the state of a block, here its block and material.
package net.minecraft.server.v1_15_R1;

public class IBlockData {
    private final Block block;

    IBlockData(Block block) {
        this.block = block;
    }

    public static IBlockData of(org.bukkit.Material type) {
        return Block.of(type).getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    public Material getMaterial() {
        return Material.of(block.type);
    }
}
