// Stand-in for the ItemBridge plugin ("ItemBridge"): its presence lets plugins hook it; the registry is ItemBridge's.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package com.jojodmo.itembridge;

import org.bukkit.plugin.java.JavaPlugin;

public class ItemBridgePlugin extends JavaPlugin {
}
