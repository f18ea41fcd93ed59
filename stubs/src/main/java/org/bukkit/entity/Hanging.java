// Stand-in for Bukkit's Hanging: an entity hung on a block face (item frame, painting).
package org.bukkit.entity;

public interface Hanging extends Entity {
}
