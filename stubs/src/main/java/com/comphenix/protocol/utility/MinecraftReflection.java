// Stand-in for ProtocolLib's MinecraftReflection: the running server's classes, looked up by name.
package com.comphenix.protocol.utility;

import org.bukkit.craftbukkit.CraftServer;

public final class MinecraftReflection {
    private MinecraftReflection() {
    }

    public static Class<?> getCraftPlayerClass() {
        try {
            return Class.forName("org.bukkit.craftbukkit." + CraftServer.VERSION + ".entity.CraftPlayer");
        } catch (ClassNotFoundException e) {
            return org.bukkit.craftbukkit.entity.CraftPlayer.class;
        }
    }

    /** The 1.19+ player profile key class, or null on a server that has none. */
    public static Class<?> getProfilePublicKeyClass() {
        try {
            return Class.forName("net.minecraft.world.entity.player.ProfilePublicKey");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
