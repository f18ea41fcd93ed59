// Stand-in server: the meta of potions and tipped arrows (base potion, custom effects, colour).
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private static final PotionData DEFAULT = new PotionData(PotionType.UNCRAFTABLE, false, false);
    private PotionData base = DEFAULT;
    private List<PotionEffect> effects = new ArrayList<>();
    private Color color;

    @Override
    public boolean applicableTo(Material type) {
        return type.name().endsWith("POTION") || type.name().equals("TIPPED_ARROW");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaPotion) {
            CraftMetaPotion p = (CraftMetaPotion) from;
            base = p.base;
            effects = new ArrayList<>(p.effects);
            color = p.color;
        }
        return this;
    }

    @Override
    public PotionData getBasePotionData() {
        return base;
    }

    @Override
    public void setBasePotionData(PotionData data) {
        // A null argument throws NullPointerException here through requireNonNull, unlike
        // CraftBukkit, which rejects it with IllegalArgumentException.
        base = Objects.requireNonNull(data, "data");
    }

    @Override
    public boolean hasCustomEffects() {
        return !effects.isEmpty();
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        // The caller gets a mutable copy here, unlike CraftBukkit, which returns an immutable
        // list.
        return new ArrayList<>(effects);
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        // A null effect fails with NullPointerException at getType in this stub, while CraftBukkit
        // checks for null first and throws IllegalArgumentException.
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getType().equals(effect.getType())) {
                if (!overwrite || effects.get(i).equals(effect)) {
                    return false;
                }
                effects.set(i, effect);
                return true;
            }
        }
        return effects.add(effect);
    }

    @Override
    public boolean clearCustomEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    @Override
    public boolean hasColor() {
        return color != null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && base.equals(DEFAULT) && effects.isEmpty() && color == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        CraftMetaPotion p = (CraftMetaPotion) o;
        return base.equals(p.base) && effects.equals(p.effects) && Objects.equals(color, p.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), base, effects, color);
    }

    @Override
    public CraftMetaPotion clone() {
        return (CraftMetaPotion) super.clone();
    }
}
