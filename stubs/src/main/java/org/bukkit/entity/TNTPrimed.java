// Stand-in for Bukkit's TNTPrimed: lit TNT.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
}
