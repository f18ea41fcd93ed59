package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Citizens marks every NPC entity with the "NPC" metadata key; without Citizens nothing is an NPC.
 */
public class CitizensHook
{
    public static boolean isNPC(Entity entity)
    {
        // A null entity is never an NPC, and without Citizens the metadata is not consulted at
        // all.
        return Main.hasCitizens && entity != null && entity.hasMetadata("NPC");
    }

    /**
     * Makes Citizens reload its NPCs, so NPCs that use custom entities are rebuilt.
     */
    public static void reload()
    {
        // Runs as the console, so no player permission is involved.
        if (Main.hasCitizens)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "citizens reload");
    }
}
