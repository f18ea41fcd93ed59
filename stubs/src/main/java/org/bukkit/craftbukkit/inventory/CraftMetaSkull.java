// Stand-in server: the meta of a player head (its owner's name).
package org.bukkit.craftbukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    /**
     * Only the owner's name is kept here, while CraftBukkit wraps the name in a game profile.
     */
    private String owner;

    @Override
    public boolean applicableTo(Material type) {
        return type.name().startsWith("PLAYER_") && type.name().endsWith("HEAD");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaSkull) {
            owner = ((CraftMetaSkull) from).owner;
        }
        return this;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((CraftMetaSkull) o).owner);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(owner);
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }
}
