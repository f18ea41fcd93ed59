package ia.nms.inventory;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import ia.nms.text.ComponentUtils;

import item.NmsHandler;
import item.PacketSender;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public final class InventoryTitleSender {
    private InventoryTitleSender() {
    }

    /**
     * Shows the title on the player's open window (the window the version handler reports; 0, the
     * player's own inventory, without one). Only the client's view changes.
     */
    public static void send(Player player, Component title) {
        NmsHandler handler = PacketSender.getHandler();
        // Sending an open-window packet for the same window id changes the title; the server's
        // container is untouched.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.OPEN_WINDOW);
        packet.getIntegers().write(0, handler == null ? 0 : handler.getWindowId(player));
        // The Adventure component goes through JSON to reach ProtocolLib's wrapper.
        packet.getChatComponents().write(0, WrappedChatComponent.fromJson(ComponentUtils.toJson(title)));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }
}
