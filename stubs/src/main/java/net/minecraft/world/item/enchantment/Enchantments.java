// Stand-in for the 1.17+ servers' Enchantments: the one the code adds for the glint (m up to 1.18, n later).
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment m = new Enchantment("minecraft:unbreaking"), n = m;

    private Enchantments() {
    }
}
