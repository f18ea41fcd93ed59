package dev.lone.itemsadder.Core.OtherPlugins.viaversion;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import org.bukkit.entity.Player;

/**
 * The client version of a player. Without ViaVersion's API every client speaks the server's version.
 */
public class Protocol
{
    public static boolean is_1_16(Player player)
    {
        int id = MinecraftVersion.getVersion().getVersionId();
        return id >= MinecraftVersion.MC1_16_R1.getVersionId() && id < MinecraftVersion.MC1_17_R1.getVersionId();
    }
}
