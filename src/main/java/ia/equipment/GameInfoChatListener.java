/*
 * Watches outgoing chat packets and, for those in the GAME_INFO position, records a HUD
 * suppression for the player unless the first component carries the plugin's marker string.
 */
package ia.equipment;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.ChatType;

import ia.nms.reflection.Reflection;

import net.md_5.bungee.api.chat.BaseComponent;

class GameInfoChatListener extends PacketAdapter {

    final HudManager manager;

    GameInfoChatListener(
            HudManager manager,
            AdapterParameteters params) {

        super(params);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.getPacket().getChatTypes().read(0) != ChatType.GAME_INFO) {
            // not an action bar message
            return;
        }

        // The component array sits one field later when Reflection.hasExtraField is set. A null
        // array is passed through without a suppression.
        BaseComponent[] components = (BaseComponent[]) event.getPacket().getModifier().read(Reflection.hasExtraField ? 2 : 1);
        if(components == null) {
            return;
        }
        if (!manager.containsMarker(components[0])) {
            // the message is not the one created by the plugin
            manager.suppress(event.getPlayer());
        }
    }
}
