// Stand-in for Bukkit's PlayerAnimationType: which arm a player swings.
package org.bukkit.event.player;

public enum PlayerAnimationType {
    ARM_SWING, OFF_ARM_SWING
}
