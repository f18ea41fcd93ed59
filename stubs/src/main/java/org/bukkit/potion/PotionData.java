// Stand-in for Bukkit's PotionData: a potion's base type, extended or upgraded.
package org.bukkit.potion;

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        // When neither flag is set, a null type gets past this check and is stored, where Bukkit
        // throws IllegalArgumentException.
        if (upgraded && !type.isUpgradeable() || extended && !type.isExtendable() || upgraded && extended) {
            throw new IllegalArgumentException("Potion " + type + " cannot be " + (extended ? "extended" : "") + (upgraded ? " upgraded" : ""));
        }
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    public PotionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended
                && ((PotionData) o).upgraded == upgraded;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 4 + (extended ? 2 : 0) + (upgraded ? 1 : 0);
    }
}
