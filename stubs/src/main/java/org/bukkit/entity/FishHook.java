// Stand-in for Bukkit's FishHook: the bobber of a fishing rod.
package org.bukkit.entity;

public interface FishHook extends Projectile {
}
