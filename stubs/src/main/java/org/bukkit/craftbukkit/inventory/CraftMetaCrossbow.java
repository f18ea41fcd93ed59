// Stand-in server: the meta of a crossbow (its charged projectiles).
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;

public class CraftMetaCrossbow extends CraftMetaItem implements CrossbowMeta {
    private List<ItemStack> projectiles = new ArrayList<>();

    @Override
    public boolean applicableTo(Material type) {
        return type.name().equals("CROSSBOW");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaCrossbow) {
            projectiles = new ArrayList<>();
            for (ItemStack item : ((CraftMetaCrossbow) from).projectiles) {
                projectiles.add(item.clone());
            }
        }
        return this;
    }

    @Override
    public boolean hasChargedProjectiles() {
        return !projectiles.isEmpty();
    }

    @Override
    public List<ItemStack> getChargedProjectiles() {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack item : projectiles) {
            copy.add(item.clone());
        }
        return copy;
    }

    @Override
    public void setChargedProjectiles(List<ItemStack> projectiles) {
        this.projectiles.clear();
        if (projectiles != null) {
            for (ItemStack item : projectiles) {
                addChargedProjectile(item);
            }
        }
    }

    @Override
    public void addChargedProjectile(ItemStack item) {
        String type = item.getType().name();
        if (!type.equals("FIREWORK_ROCKET") && !type.endsWith("ARROW")) {
            throw new IllegalArgumentException("Item " + item + " is not an arrow or firework rocket");
        }
        projectiles.add(item.clone());
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && projectiles.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && projectiles.equals(((CraftMetaCrossbow) o).projectiles);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + projectiles.hashCode();
    }

    @Override
    public CraftMetaCrossbow clone() {
        return (CraftMetaCrossbow) super.clone();
    }
}
