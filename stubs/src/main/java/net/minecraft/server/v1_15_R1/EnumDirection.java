// Stand-in for the 1.15 server's EnumDirection: the six block faces; toString() is the lower-case name.
package net.minecraft.server.v1_15_R1;

import java.util.Locale;

public enum EnumDirection {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
