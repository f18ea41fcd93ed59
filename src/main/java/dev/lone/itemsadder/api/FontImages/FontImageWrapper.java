package dev.lone.itemsadder.api.FontImages;

import ia.equipment.Font;
import ia.equipment.PluginCore;

/**
 * A loaded font image, looked up by its namespaced id.
 */
public class FontImageWrapper
{
    private final Font internal;

    public FontImageWrapper(String namespacedId)
    {
        // When the lookup returns null, exists() is false and getInternal() returns null.
        this.internal = (Font) PluginCore.getInstance().fontImages.byName.get(namespacedId);
    }

    public boolean exists()
    {
        return internal != null;
    }

    public Font getInternal()
    {
        return internal;
    }
}
