// Stand-in for Bukkit's Powerable block data: a block that can be redstone powered.
package org.bukkit.block.data;

public interface Powerable extends BlockData {
    boolean isPowered();

    void setPowered(boolean powered);
}
