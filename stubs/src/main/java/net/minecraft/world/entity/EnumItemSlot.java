// Stand-in for the 1.17+ servers' EnumItemSlot (compile-only): the slots, and the slot by name.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    a, b, c, d, e, f;

    public static EnumItemSlot a(String name) { return null; }
    public static EnumItemSlot fromName(String name) { return null; }
}
