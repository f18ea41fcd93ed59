// Stand-in for Bukkit's Levelled block data: a fluid level (or cauldron, composter) 0..max.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();

    void setLevel(int level);

    int getMaximumLevel();
}
