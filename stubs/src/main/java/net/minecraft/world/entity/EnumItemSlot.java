// Stand-in for the 1.17+ servers' EnumItemSlot: the slots (main hand, off hand, feet, legs, chest, head), and the slot by
// name.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    a, b, c, d, e, f;

    private static final String[] NAMES = {"mainhand", "offhand", "feet", "legs", "chest", "head"};

    public static EnumItemSlot a(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return values()[i];
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
    public static EnumItemSlot fromName(String name) { return null; }
}
