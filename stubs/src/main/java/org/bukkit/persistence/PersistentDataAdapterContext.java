// Stand-in for Bukkit's PersistentDataAdapterContext: makes new containers for data types that store containers.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
    PersistentDataContainer newPersistentDataContainer();
}
