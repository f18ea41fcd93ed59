// Stand-in for Bukkit's FixedMetadataValue: a metadata value that never changes.
package org.bukkit.metadata;

import java.lang.ref.WeakReference;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final WeakReference<Plugin> owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = new WeakReference<>(owningPlugin);
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public int asInt() {
        // Bukkit gives 0 for true and for an unparsable string, but this stub gives 1 for true and
        // throws NumberFormatException for such a string.
        return value instanceof Number ? ((Number) value).intValue() : value instanceof Boolean && (Boolean) value ? 1
                : value instanceof String ? Integer.parseInt((String) value) : 0;
    }

    @Override
    public boolean asBoolean() {
        return value instanceof Boolean ? (Boolean) value : value instanceof Number ? ((Number) value).intValue() != 0
                : value instanceof String && Boolean.parseBoolean((String) value);
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return owningPlugin.get();
    }
}
