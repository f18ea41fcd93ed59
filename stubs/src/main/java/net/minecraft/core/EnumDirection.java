// Stand-in for the 1.17+ servers' EnumDirection: the six block faces; toString() is the lower-case name.
package net.minecraft.core;

import java.util.Locale;

public enum EnumDirection {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
