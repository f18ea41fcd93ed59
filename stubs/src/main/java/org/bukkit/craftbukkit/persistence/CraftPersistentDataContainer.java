// Stand-in server: a persistent data container; values are kept as their primitive form under their keys.
package org.bukkit.craftbukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class CraftPersistentDataContainer implements PersistentDataContainer, PersistentDataAdapterContext {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public synchronized <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        if (key == null || type == null || value == null) {
            throw new IllegalArgumentException("The key, type and value must not be null");
        }
        // Whatever primitive toPrimitive returns is kept as it is, with no check of its type,
        // unlike CraftBukkit, which turns the primitive into an NBT tag and throws
        // IllegalArgumentException for a primitive type it has no adapter for.
        values.put(key, type.toPrimitive(value, this));
    }

    @Override
    public synchronized <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    @Override
    public synchronized <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        if (!type.getPrimitiveType().isInstance(value)) {
            throw new IllegalArgumentException("The found tag " + value.getClass().getSimpleName() + " is not a "
                    + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(value), this);
    }

    @Override
    public synchronized void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public synchronized boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public PersistentDataContainer newPersistentDataContainer() {
        return new CraftPersistentDataContainer();
    }

    public synchronized CraftPersistentDataContainer copy() {
        CraftPersistentDataContainer copy = new CraftPersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    /** The stored primitive values by key (live), for saving a container. */
    public Map<NamespacedKey, Object> getRaw() {
        // The live map here is keyed by NamespacedKey and holds primitives, while CraftBukkit's
        // getRaw gives NBT tags keyed by each key's string form.
        return values;
    }

    @Override
    public synchronized boolean equals(Object o) {
        return o instanceof CraftPersistentDataContainer && ((CraftPersistentDataContainer) o).getRaw().equals(values);
    }

    @Override
    public synchronized int hashCode() {
        return values.hashCode();
    }
}
