/*
 * Watches outgoing title packets and, when one carries an action bar message without the HUD
 * marker string, records a suppression for the receiving player in HudManager so the persistent
 * HUD is not resent over it. The text comes from the wrapped chat component when the packet has
 * one, otherwise from a raw BaseComponent array field.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import ia.nms.reflection.Reflection;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.plugin.Plugin;

class ActionBarTitleListener extends PacketAdapter {

    final HudManager manager;

    ActionBarTitleListener(
            HudManager manager,
            Plugin plugin,
            ListenerPriority listenerPriority,
            PacketType... types) {

        super(plugin, listenerPriority, types);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        if (packet.getTitleActions().read(0) != EnumWrappers.TitleAction.ACTIONBAR) {
            // not an action bar title
            return;
        }

        WrappedChatComponent chatComponent =
                (WrappedChatComponent) packet.getChatComponents().readSafely(0);

        if (chatComponent != null) {
            if (!manager.jsonContainsMarker(chatComponent.getJson())) {
                manager.suppress(event.getPlayer());
            }
        } else {
            // The field index moves up by one when Reflection.hasExtraField is set. Only the first
            // component is checked for the marker.
            BaseComponent[] chatComponents = (BaseComponent[]) event.getPacket().getModifier().read(Reflection.hasExtraField ? 6 : 5);
            if (!manager.containsMarker(chatComponents[0])) {
                manager.suppress(event.getPlayer());
            }
        }
    }
}
