// Stand-in server: the metadata a Metadatable holds (entities, blocks and worlds delegate to one of these).
package org.bukkit.craftbukkit.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public class MetadataStore implements Metadatable {
    private final Map<String, List<MetadataValue>> values = new ConcurrentHashMap<>();

    /** One value per plugin and key: a plugin setting a key again replaces its earlier value. */
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = values.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> list = values.get(key);
        // The returned list can be modified here, while Bukkit's metadata store returns an
        // unmodifiable one.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public boolean hasMetadata(String key) {
        List<MetadataValue> list = values.get(key);
        return list != null && !list.isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> list = values.get(key);
        if (list != null) {
            list.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        }
    }
}
