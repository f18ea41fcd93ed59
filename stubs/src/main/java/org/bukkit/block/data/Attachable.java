// Stand-in for Bukkit's Attachable block data: a block attached to something (tripwire to hooks).
package org.bukkit.block.data;

public interface Attachable extends BlockData {
    boolean isAttached();

    void setAttached(boolean attached);
}
