package dev.lone.itemsadder.Core.OtherPlugins;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;

/**
 * Glowing outline on dropped custom items, needs GlowAPI.
 */
public class Glow
{
    /**
     * Without GlowAPI nothing glows. The colour needs GlowAPI's own API, which is not on this
     * server's classpath, so only the vanilla outline is shown.
     */
    public static void set(Entity entity, Object color)
    {
        if (Main.hasGlowAPI)
            entity.setGlowing(true);
    }
}
