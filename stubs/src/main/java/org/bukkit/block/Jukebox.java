// Stand-in for Bukkit's Jukebox: the block state of a jukebox and the disc in it.
package org.bukkit.block;

import org.bukkit.inventory.ItemStack;

public interface Jukebox extends BlockState {
    ItemStack getRecord();

    void setRecord(ItemStack record);

    boolean isPlaying();
}
