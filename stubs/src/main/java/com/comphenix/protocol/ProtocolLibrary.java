// Stand-in for ProtocolLib's static entry point: the one ProtocolManager, created on first use, which then installs
// itself as the stand-in server's packet interceptor (so it works with or without the ProtocolLib plugin in plugins/).
package com.comphenix.protocol;

import org.bukkit.craftbukkit.CraftServer;

public final class ProtocolLibrary {
    private static ProtocolManager manager;

    private ProtocolLibrary() {
    }

    public static synchronized ProtocolManager getProtocolManager() {
        if (manager == null) {
            manager = new ProtocolManager();
        }
        CraftServer.packetInterceptor = manager.interceptor;
        return manager;
    }
}
