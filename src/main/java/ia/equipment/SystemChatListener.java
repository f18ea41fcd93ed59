/*
 * Watches the 1.17+ action bar packet and SYSTEM_CHAT packets. When one shown in the action bar
 * lacks the plugin's marker string, it records a HUD suppression for the player.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;

import ia.nms.message.MessageSender;

class SystemChatListener extends PacketAdapter {

    final HudManager manager;

    SystemChatListener(
            HudManager manager,
            AdapterParameteters params) {

        super(params);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.getPacket().getType() == PacketType.Play.Server.SYSTEM_CHAT
                && !event.getPacket().getBooleans().read(0)) {
            // system chat that is not shown in the action bar
            return;
        }

        // Field 0 of the packet is handed to MessageSender, which tests it for the marker at index
        // 1 of PaddingUtil.rightPadStrings.
        boolean contain = MessageSender.getInstance().containsText(event.getPacket().getModifier().read(0), (String) PaddingUtil.rightPadStrings.get(1));
        if (!contain) {
            // the message is not the one created by the plugin
            manager.suppress(event.getPlayer());
        }
    }
}
