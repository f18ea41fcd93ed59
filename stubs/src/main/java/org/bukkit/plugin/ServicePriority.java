// Stand-in for Bukkit's ServicePriority: when several plugins provide one service, the highest priority wins.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
