// Stand-in for ItemBridge: a plugin registers item providers under its keys (new ItemBridge(plugin, "ia")); any plugin
// then looks items up by "key:id" (getItemStack("ia:ns:ruby") asks the "ia" listeners for "ns:ruby").
package com.jojodmo.itembridge;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemBridge {
    private static final Map<String, List<ItemBridgeListener>> LISTENERS = new ConcurrentHashMap<>();

    private final String[] keys;

    public ItemBridge(Plugin plugin, String... keys) {
        this.keys = keys;
    }

    public void registerListener(ItemBridgeListener listener) {
        for (String key : keys) {
            LISTENERS.computeIfAbsent(key.toLowerCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public void removeListener(ItemBridgeListener listener) {
        for (List<ItemBridgeListener> list : LISTENERS.values()) {
            list.remove(listener);
        }
    }

    /** The item "key:id" from the listeners registered under key (the first non-null answer), or null. */
    public static ItemStack getItemStack(String keyAndId) {
        int colon = keyAndId.indexOf(':');
        if (colon < 0) {
            return null;
        }
        for (ItemBridgeListener listener : LISTENERS.getOrDefault(keyAndId.substring(0, colon).toLowerCase(Locale.ROOT), List.of())) {
            ItemStack item = listener.fetchItemStack(keyAndId.substring(colon + 1));
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
