package dev.lone.itemsadder.Core.OtherPlugins;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.inventivetalent.glow.GlowAPI;

/**
 * Glowing outline on dropped custom items, needs GlowAPI.
 */
public class Glow
{
    /**
     * The entity glows, for the players online, in the colour: a GlowAPI colour name (e.g. red).
     */
    public static void set(Entity entity, Object color)
    {
        // Upper-cased for the enum lookup; an unknown name makes valueOf throw
        // IllegalArgumentException. Only players online now see the glow.
        if (Main.hasGlowAPI)
            GlowAPI.setGlowing(entity, GlowAPI.Color.valueOf(color.toString().toUpperCase()), Bukkit.getOnlinePlayers());
    }
}
