// Stand-in for Bukkit's ItemFrame: the shown item, its rotation, and the frame's visible/fixed flags.
package org.bukkit.entity;

import org.bukkit.Rotation;
import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Hanging {
    ItemStack getItem();

    void setItem(ItemStack item);

    Rotation getRotation();

    void setRotation(Rotation rotation);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isFixed();

    void setFixed(boolean fixed);
}
