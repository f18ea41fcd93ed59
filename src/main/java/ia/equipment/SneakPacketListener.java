/*
 * Watches incoming ENTITY_ACTION packets so that a player who starts sneaking is removed as a
 * passenger from any tracked mount. Other actions and cancelled packets are ignored.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

class SneakPacketListener extends PacketAdapter {
    public SneakPacketListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.ENTITY_ACTION)
        );
    }
    
    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled())
            return;
        PacketContainer packet = event.getPacket();
        EnumWrappers.PlayerAction action = (EnumWrappers.PlayerAction) packet.getPlayerActions().read(0);
        
        if (action == EnumWrappers.PlayerAction.START_SNEAKING) {
            Player player = event.getPlayer();
            
            // The entity is resolved from the packet against the player's world inside runSync, so
            // the world lookup and the passenger removal both run on the server thread.
            TaskScheduler.runSync(() -> {
                Entity entity = (Entity) packet.getEntityModifier(player.getWorld()).read(0);
                EntityManager.getInstance().removePassenger((LivingEntity) entity);
            });
        }
    }
}
