// Stand-in for the author's library's MinecraftVersion: the running server's version, read from the stand-in server
// (CraftServer.VERSION "v1_15_R1" -> MC1_15_R1); version ids are ordered (MC1_15_R1 = 1151).
package dev.lone.LoneLibs.nbt.nbtapi.utils;

import org.bukkit.craftbukkit.CraftServer;

public enum MinecraftVersion {
    MC1_14_R1, MC1_15_R1, MC1_16_R1, MC1_16_R2, MC1_16_R3, MC1_17_R1, MC1_18_R1, MC1_18_R2, MC1_19_R1, MC1_19_R2,
    MC1_19_R3, MC1_20_R1;

    private static MinecraftVersion version;

    public int getVersionId() {
        String[] parts = name().substring(2).split("_");
        return 1000 + Integer.parseInt(parts[1]) * 10 + Integer.parseInt(parts[2].substring(1));
    }

    public static MinecraftVersion getVersion() {
        if (version == null) {
            // An unknown version throws here, unlike the library, which falls back to UNKNOWN.
            version = valueOf("MC" + CraftServer.VERSION.substring(1));
        }
        return version;
    }

    public static boolean isAtLeastVersion(MinecraftVersion other) {
        return getVersion().getVersionId() >= other.getVersionId();
    }
}
