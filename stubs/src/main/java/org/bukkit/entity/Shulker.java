// Stand-in for Bukkit's Shulker.
package org.bukkit.entity;

public interface Shulker extends LivingEntity {
}
