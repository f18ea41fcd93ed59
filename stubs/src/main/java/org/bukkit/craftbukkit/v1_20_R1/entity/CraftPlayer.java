// Stand-in server: the v1_20_R1 player, the common CraftPlayer with its server player (getHandle), whose connection
// delivers packets to this player's recorded packets; a resource pack request is sent as a packet; an opened window
// gets the server player's next window id.
package org.bukkit.craftbukkit.v1_20_R1.entity;

import java.util.HexFormat;
import java.util.UUID;

import net.minecraft.network.protocol.game.PacketPlayOutResourcePackSend;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.inventory.Container;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.inventory.InventoryView;

public class CraftPlayer extends org.bukkit.craftbukkit.entity.CraftPlayer {
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(CraftServer server, String name, UUID uuid) {
        super(server, name, uuid);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    /** The pack request goes to the client as a packet (through the packet interceptor). */
    @Override
    public void setResourcePack(String url, byte[] hash) {
        super.setResourcePack(url, hash);
        // A null or wrong-length hash is sent as is; the server demands exactly 20 bytes.
        handle.c.a(new PacketPlayOutResourcePackSend(url, hash == null ? "" : HexFormat.of().formatHex(hash), false));
    }

    @Override
    public void openInventory(InventoryView view) {
        super.openInventory(view);
        handle.bR = new Container(handle.nextContainerCounter());
    }

    @Override
    public void closeInventory() {
        super.closeInventory();
        handle.bR = handle.bQ;
    }
}
