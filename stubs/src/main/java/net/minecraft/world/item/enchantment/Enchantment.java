// Stand-in for the 1.17+ servers' Enchantment, named by its key.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    final String key;

    Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
