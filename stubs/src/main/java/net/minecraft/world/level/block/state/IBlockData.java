// Stand-in for the 1.20 server's IBlockData: the state of a block of a Bukkit type. 1.20 blocks have no material: the
// state itself says what it is (the 1.20 names): b() its block, i() air, l() a liquid, p() replaceable by a placed block
// (air, liquids, fire and the small plants).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

import org.bukkit.Material;

public class IBlockData {
    private final Material type;

    public IBlockData(Material type) {
        this.type = type;
    }

    public Block b() {
        return Block.of(type);
    }

    public boolean i() {
        return type.isAir();
    }

    public boolean l() {
        return type == Material.WATER || type == Material.LAVA;
    }

    public boolean p() {
        return i() || l() || type.name().matches("GRASS|FERN|TALL_GRASS|LARGE_FERN|DEAD_BUSH|VINE|SEAGRASS|TALL_SEAGRASS|FIRE|SNOW");
    }
}
