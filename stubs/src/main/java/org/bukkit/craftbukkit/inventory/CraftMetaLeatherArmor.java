// Stand-in server: the meta of leather armour (its dye colour).
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
    static final Color DEFAULT_COLOR = Color.fromRGB(0xA06540);
    private Color color = DEFAULT_COLOR;

    @Override
    public boolean applicableTo(Material type) {
        return type.name().startsWith("LEATHER_");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaLeatherArmor) {
            color = ((CraftMetaLeatherArmor) from).color;
        }
        return this;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color == null ? DEFAULT_COLOR : color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && color.equals(DEFAULT_COLOR);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && color.equals(((CraftMetaLeatherArmor) o).color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + color.hashCode();
    }

    @Override
    public CraftMetaLeatherArmor clone() {
        return (CraftMetaLeatherArmor) super.clone();
    }
}
