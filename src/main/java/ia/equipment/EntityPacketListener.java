package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** The mob under a custom entity's model is hidden: its equipment is not sent either. */
class EntityPacketListener extends PacketAdapter {
    public EntityPacketListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Server.ENTITY_EQUIPMENT));
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        Entity entity = event.getPacket().getEntityModifier(event.getPlayer().getWorld()).read(0);
        if (entity != null && !(entity instanceof Player) && EntityManager.isLoaded() && EntityManager.getInstance().getInstanceOf(entity) != null)
            event.setCancelled(true);
    }
}
