// Stand-in for Bukkit's PotionType: base potion types, with whether they can be extended and upgraded.
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE(false, false), WATER(false, false), MUNDANE(false, false), THICK(false, false), AWKWARD(false, false),
    NIGHT_VISION(false, true), INVISIBILITY(false, true), JUMP(true, true), FIRE_RESISTANCE(false, true), SPEED(true, true),
    SLOWNESS(true, true), WATER_BREATHING(false, true), INSTANT_HEAL(true, false), INSTANT_DAMAGE(true, false),
    POISON(true, true), REGEN(true, true), STRENGTH(true, true), WEAKNESS(false, true), LUCK(false, false),
    TURTLE_MASTER(true, true), SLOW_FALLING(false, true);

    private final boolean upgradeable;
    private final boolean extendable;

    PotionType(boolean upgradeable, boolean extendable) {
        this.upgradeable = upgradeable;
        this.extendable = extendable;
    }

    public boolean isUpgradeable() {
        return upgradeable;
    }

    public boolean isExtendable() {
        return extendable;
    }
}
