package dev.lone.itemsadder.Core.OtherPlugins.viaversion;

import com.viaversion.viaversion.api.Via;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;

/**
 * The client version of a player: ViaVersion tells it; without ViaVersion every client speaks the server's version.
 */
public class Protocol
{
    public static boolean is_1_16(Player player)
    {
        if (Main.hasViaVersion)
        {
            // 1.16 (protocol 735) to 1.16.4/1.16.5 (754)
            int protocol = Via.getAPI().getPlayerVersion(player.getUniqueId());
            return protocol >= 735 && protocol <= 754;
        }
        int id = MinecraftVersion.getVersion().getVersionId();
        // Without ViaVersion the server version decides: any 1.16 release, up to but not including
        // 1.17.
        return id >= MinecraftVersion.MC1_16_R1.getVersionId() && id < MinecraftVersion.MC1_17_R1.getVersionId();
    }
}
