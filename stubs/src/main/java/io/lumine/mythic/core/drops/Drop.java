// Stand-in for MythicMobs' Drop: the base of a drop built from a drop line "item amount" (amount "n" or "min-max");
// item drops also implement IItemDrop.
package io.lumine.mythic.core.drops;

import io.lumine.mythic.api.config.MythicLineConfig;

public abstract class Drop {
    protected final String line;
    protected final MythicLineConfig config;

    public Drop(String line, MythicLineConfig config) {
        this.line = line;
        this.config = config;
    }

    public String getLine() {
        return line;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    /** The amount written after the item (a random one of "min-max"), 1 if none. */
    public double rollAmount() {
        String[] parts = line.trim().split(" +");
        if (parts.length < 2) {
            return 1;
        }
        String[] range = parts[1].split("-");
        double min = Double.parseDouble(range[0]);
        double max = range.length > 1 ? Double.parseDouble(range[1]) : min;
        return min == max ? min : Math.floor(min + Math.random() * (max - min + 1));
    }
}
