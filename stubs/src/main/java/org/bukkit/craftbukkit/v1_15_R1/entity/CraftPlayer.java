// Stand-in server: the 1.15 player, the common CraftPlayer with its server player (getHandle), whose connection
// delivers packets to this player's recorded packets; a resource pack request is sent as a packet; an opened window
// gets the server player's next window id.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import java.util.HexFormat;
import java.util.UUID;

import net.minecraft.server.v1_15_R1.Container;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.PacketPlayOutResourcePackSend;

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
        handle.playerConnection.sendPacket(new PacketPlayOutResourcePackSend(url, hash == null ? "" : HexFormat.of().formatHex(hash)));
    }

    @Override
    public void openInventory(InventoryView view) {
        super.openInventory(view);
        handle.activeContainer = new Container(handle.nextContainerCounter());
    }

    @Override
    public void closeInventory() {
        super.closeInventory();
        handle.activeContainer = handle.defaultContainer;
    }
}
