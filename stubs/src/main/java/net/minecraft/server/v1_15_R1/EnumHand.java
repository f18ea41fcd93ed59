// Stand-in for the 1.15 server's EnumHand.
package net.minecraft.server.v1_15_R1;

public enum EnumHand {
    MAIN_HAND, OFF_HAND
}
