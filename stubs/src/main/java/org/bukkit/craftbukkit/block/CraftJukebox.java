// Stand-in server: a jukebox's block state; the disc in it is block-entity data of the chunk.
package org.bukkit.craftbukkit.block;

import org.bukkit.Material;
import org.bukkit.block.Jukebox;
import org.bukkit.inventory.ItemStack;

public class CraftJukebox extends CraftBlockState implements Jukebox {
    private ItemStack record;

    public CraftJukebox(CraftBlock block) {
        super(block);
        Object tile = block.getChunk().getTile(block.getX(), block.getY(), block.getZ());
        record = tile instanceof ItemStack ? ((ItemStack) tile).clone() : null;
    }

    @Override
    public ItemStack getRecord() {
        return record == null ? new ItemStack(Material.AIR) : record.clone();
    }

    @Override
    public void setRecord(ItemStack record) {
        // Unlike CraftBukkit, the snapshot's block data is left unchanged; no has_record property
        // is kept here.
        this.record = record == null || record.getType() == Material.AIR ? null : record.clone();
    }

    @Override
    public boolean isPlaying() {
        return record != null;
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!super.update(force, applyPhysics)) {
            return false;
        }
        block.getChunk().setTile(block.getX(), block.getY(), block.getZ(), record == null ? null : record.clone());
        return true;
    }
}
