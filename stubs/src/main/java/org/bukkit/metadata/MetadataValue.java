// Stand-in for Bukkit's MetadataValue: a value a plugin attached to something.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    String asString();

    boolean asBoolean();

    Plugin getOwningPlugin();
}
