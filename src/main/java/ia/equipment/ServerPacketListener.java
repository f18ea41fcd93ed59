package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** While a player plays an emote the emote model shows them: other players are not sent their equipment. */
class ServerPacketListener extends PacketAdapter {
    public ServerPacketListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Server.ENTITY_EQUIPMENT));
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        Entity entity = event.getPacket().getEntityModifier(event.getPlayer().getWorld()).read(0);
        if (entity instanceof Player && entity != event.getPlayer() && EntityManager.isLoaded()
                && EntityManager.getInstance().getActiveEmote((Player) entity) != null)
            event.setCancelled(true);
    }
}
