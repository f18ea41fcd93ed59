// Stand-in for Bukkit's SkullMeta: the owner of a player head.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    @Deprecated
    boolean setOwner(String owner);
}
