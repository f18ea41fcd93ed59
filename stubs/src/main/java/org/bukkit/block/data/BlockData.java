// Stand-in for Bukkit's BlockData: a block type with its state properties
// (implemented by org.bukkit.craftbukkit.block.data.CraftBlockData and its subclasses).
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    String getAsString();

    boolean matches(BlockData data);

    BlockData clone();
}
