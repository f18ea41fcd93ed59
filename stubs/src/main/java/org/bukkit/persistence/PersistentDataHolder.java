// Stand-in for Bukkit's PersistentDataHolder: something with a persistent data container.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
