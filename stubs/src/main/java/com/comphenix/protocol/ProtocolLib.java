// Stand-in for the ProtocolLib plugin ("ProtocolLib"): on load it starts the ProtocolManager, which installs the packet
// interceptor. Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin {
    @Override
    public void onLoad() {
        ProtocolLibrary.getProtocolManager();
    }
}
