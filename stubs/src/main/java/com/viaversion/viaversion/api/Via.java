// Stand-in for ViaVersion's entry point: getAPI() is the running ViaVersion plugin's API (null without it).
package com.viaversion.viaversion.api;

import org.bukkit.Bukkit;

public final class Via {
    private Via() {
    }

    public static ViaAPI getAPI() {
        return (ViaAPI) Bukkit.getPluginManager().getPlugin("ViaVersion");
    }
}
