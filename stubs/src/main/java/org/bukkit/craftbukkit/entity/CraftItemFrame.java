// Stand-in server: an item frame (the item shown, its rotation, visible and fixed flags).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item;
    private Rotation rotation = Rotation.NONE;
    private boolean visible = true;
    private boolean fixed;
    private BlockFace facing = BlockFace.SOUTH;

    public CraftItemFrame(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.ITEM_FRAME, uuid, location);
    }

    /** Turns the frame to hang on the face (the block behind it is not checked). */
    @Override
    public boolean setFacingDirection(BlockFace face, boolean force) {
        facing = face;
        return true;
    }

    @Override
    public BlockFace getFacing() {
        return facing;
    }

    /** A copy of the item shown (air when empty). */
    @Override
    public ItemStack getItem() {
        return item == null ? new ItemStack(Material.AIR) : new ItemStack(item);
    }

    /** Shows one of the item. */
    @Override
    public void setItem(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            this.item = null;
        } else {
            this.item = new ItemStack(item);
            this.item.setAmount(1);
        }
    }

    @Override
    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
