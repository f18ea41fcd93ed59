// Stand-in for Bukkit's Container: the state of a block that holds an inventory (chest, barrel, ...).
package org.bukkit.block;

public interface Container extends BlockState {
}
