package ia.nms.message;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import ia.nms.HudHelper;
import ia.nms.reflection.Reflection;
import ia.nms.text.ComponentUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;

/**
 * Sends action bar text: its own packet from 1.17 on, a game-info chat message before.
 */
public final class MessageSender {
    private static final MessageSender instance = new MessageSender();

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * The chat text for legacy text (section-sign codes), ready to be sent again and again.
     */
    public static Object createActionBar(String text) {
        // Converted once, so repeated sends skip the legacy-to-JSON step.
        return WrappedChatComponent.fromJson(ComponentUtils.legacyToJson(text));
    }

    /**
     * Sends chat text (see createActionBar) or legacy text; nothing while the player's HUD is hidden.
     */
    public static void sendActionBar(Player player, Object message) {
        if (HudHelper.impl.isHidden(player))
            return;
        // Anything else goes through String.valueOf, so a null message is sent as the text "null".
        WrappedChatComponent text = (WrappedChatComponent) (message instanceof WrappedChatComponent ? message : createActionBar(String.valueOf(message)));
        PacketContainer packet;
        // From 1.17 on, action bar text has its own packet type.
        if (Reflection.MINOR >= 17) {
            packet = new PacketContainer(PacketType.Play.Server.SET_ACTION_BAR_TEXT);
        } else {
            packet = new PacketContainer(PacketType.Play.Server.CHAT);
            // GAME_INFO puts the chat message above the hotbar instead of in chat.
            packet.getChatTypes().write(0, EnumWrappers.ChatType.GAME_INFO);
        }
        packet.getChatComponents().write(0, text);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    public static void clearActionBar(Player player) {
        // An empty text replaces what is shown; while the HUD is hidden, this sends nothing
        // either.
        sendActionBar(player, "");
    }

    public void send(Player player, Object message) {
        sendActionBar(player, message);
    }

    /**
     * Whether the text a chat packet carries (chat text, components or plain text) holds the part.
     */
    public boolean containsText(Object packetText, String part) {
        // Components are compared as legacy text, colour codes included.
        if (packetText instanceof WrappedChatComponent)
            return ComponentUtils.jsonToLegacy(((WrappedChatComponent) packetText).getJson()).contains(part);
        if (packetText instanceof BaseComponent[])
            return BaseComponent.toLegacyText((BaseComponent[]) packetText).contains(part);
        // null never contains anything.
        return packetText != null && String.valueOf(packetText).contains(part);
    }
}
