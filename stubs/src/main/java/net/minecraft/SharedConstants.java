// Stand-in for the 1.17+ servers' SharedConstants: c() is the protocol number of the running version.
package net.minecraft;

import org.bukkit.craftbukkit.CraftServer;

public final class SharedConstants {
    private SharedConstants() {
    }

    public static int c() {
        switch (CraftServer.VERSION) {
            case "v1_17_R1": return 756;
            case "v1_18_R2": return 758;
            case "v1_19_R1": return 760;
            case "v1_19_R2": return 761;
            case "v1_19_R3": return 762;
            // Any version not listed, 1.18.1's v1_18_R1 among them, gives 763, unlike the server,
            // which returns its own protocol number.
            default: return 763;
        }
    }
}
