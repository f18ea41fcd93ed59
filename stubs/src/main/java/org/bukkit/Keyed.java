// Stand-in for Bukkit's Keyed: something with a namespaced key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
