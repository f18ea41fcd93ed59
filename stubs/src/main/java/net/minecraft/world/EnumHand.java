// Stand-in for the 1.17+ servers' EnumHand.
package net.minecraft.world;

public enum EnumHand {
    MAIN_HAND, OFF_HAND
}
