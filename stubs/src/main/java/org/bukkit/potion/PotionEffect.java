// Stand-in for Bukkit's PotionEffect: a status effect of a type, for a duration in ticks, at an amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        // Bukkit defaults ambient to false here, but this stub sets it to true, which also changes
        // equals and hashCode.
        this(type, duration, amplifier, true, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        if (type == null) {
            throw new IllegalArgumentException("effect type cannot be null");
        }
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect && ((PotionEffect) o).type == type && ((PotionEffect) o).duration == duration
                && ((PotionEffect) o).amplifier == amplifier && ((PotionEffect) o).ambient == ambient
                && ((PotionEffect) o).particles == particles;
    }

    @Override
    public int hashCode() {
        return (((type.getId() * 31 + duration) * 31 + amplifier) * 2 + (ambient ? 1 : 0)) * 2 + (particles ? 1 : 0);
    }

    @Override
    public String toString() {
        return type.getName() + ":" + duration + "t-x" + amplifier;
    }
}
