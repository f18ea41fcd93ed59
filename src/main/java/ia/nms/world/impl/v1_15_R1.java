/*
 * Implements LightEngine on the 1.15 server's light engine, reached through the block's world
 * handle and its chunk provider. Both methods address the block by its integer coordinates.
 */
package ia.nms.world.impl;

import ia.nms.world.LightEngine;

import net.minecraft.server.v1_15_R1.BlockPosition;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;

public class v1_15_R1 implements LightEngine {
    @Override
    public void setLight(Block block, int level) {
        engine(block).a(new BlockPosition(block.getX(), block.getY(), block.getZ()), level);
    }

    @Override
    public void updateLight(Block block) {
        engine(block).a(new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    /**
     * Looked up on each call from the block's own world, so blocks in different worlds reach their
     * own engines.
     */
    private static net.minecraft.server.v1_15_R1.LightEngine engine(Block block) {
        return ((CraftWorld) block.getWorld()).getHandle().getChunkProvider().getLightEngine();
    }
}
