// Stand-in for the ViaVersion plugin ("ViaVersion"), which lets clients of other versions join: its API
// (Via.getAPI()) gives each player's client protocol number. A real server learns it from the client's handshake;
// here a test sets it per player (setClientVersion), and a client not set speaks the server's own protocol.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package com.viaversion.viaversion;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.viaversion.viaversion.api.ViaAPI;

import net.minecraft.SharedConstants;

public class ViaVersionPlugin extends JavaPlugin implements ViaAPI {
    private final Map<UUID, Integer> clients = new ConcurrentHashMap<>();

    /** The player's client speaks this protocol (as its handshake would tell). */
    public void setClientVersion(Player player, int protocol) {
        clients.put(player.getUniqueId(), protocol);
    }

    @Override
    public int getPlayerVersion(UUID uuid) {
        return clients.getOrDefault(uuid, serverProtocol());
    }

    /** The running version's own protocol number. */
    private static int serverProtocol() {
        switch (CraftServer.VERSION) {
            case "v1_15_R1": return 578;
            case "v1_16_R3": return 754;
            default: return SharedConstants.c();
        }
    }
}
