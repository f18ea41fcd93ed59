/*
 * Watches incoming USE_ENTITY packets and sends hits and clicks on tracked custom entities to the
 * server's own attack and interact handling. It can also seat the clicking player on a mountable
 * entity. The packet's entity id is resolved to an EntityInstance, and filters drop riders,
 * non-interactable instances and self-clicks. Packet callbacks may run off the server thread, so
 * every action on game state is handed to TaskScheduler.runSync.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Main;

import item.PacketSender;

import java.util.function.Consumer;

import org.bukkit.util.Vector;

class InteractPacketListener extends PacketAdapter {
    public InteractPacketListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.USE_ENTITY)
        );
    }
    
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Cancelled packets and packets from temporary players (before login completes) are
        // ignored.
        if (event.isCancelled() || event.isPlayerTemporary()) {
            return;
        }
        
        findTarget(event.getPacket(), (Consumer<EntityInstance>) instance -> {
            if (EntityManager.getInstance().isPassengerOf(event.getPlayer(), instance))
                return;
            
            if (!instance.properties.isInteractable())
                return;
            
            if (event.getPlayer().equals(instance.getEntity()))
                return;
            
            if (RandomUtils.isAttack(event)) {
                TaskScheduler.runSync(() -> PacketSender.getHandler().attack(event.getPlayer(), instance.getEntity()));
                return;
            }
            
            // Citizens NPCs get the interaction but return before the mounting branch, so they can
            // never be mounted.
            if (Main.hasCitizens && CitizensHook.isNPC(instance.getEntity())) {
                sendInteraction(event, instance);
                return;
            }
            
            sendInteraction(event, instance);
            if (instance.settings.mountable && instance.hasMountBones()) {
                // A sneaking player, or one already riding something, only interacts. When every
                // mount bone is taken, mountEntity returns false and the player is told so.
                if (!event.getPlayer().isSneaking() && !EntityManager.getInstance().isPassenger(event.getPlayer())) {
                    TaskScheduler.runSync(() -> {
                        if (!EntityManager.getInstance().mountEntity(event.getPlayer(), instance))
                            event.getPlayer().sendMessage("All mount bones are occupied!");
                    });
                }
            }
        });
    }
    
    private void sendInteraction(PacketEvent event, EntityInstance instance) {
        TaskScheduler.runSync(() -> {
            // Packets with a click position use interactAt with that vector. Packets without one
            // fall back to a plain interact.
            Vector targetPos = event.getPacket().getVectors().readSafely(0);
            if (targetPos == null) {
                PacketSender.getHandler().interact(event.getPlayer(), instance.getEntity());
            } else {
                PacketSender.getHandler().interactAt(event.getPlayer(), instance.getEntity(), targetPos);
            }
        });
    }
    
    /**
     * Reads the target entity id from the packet's first integer field. The consumer runs only
     * when that id maps to an instance whose entity still exists.
     */
    private void findTarget(PacketContainer packet, Consumer consumer) {
        int targetId = (int) packet.getIntegers().read(0);
        
        EntityInstance instance = EntityManager.getInstance().getInstanceById(targetId);
        if (instance == null || instance.getEntity() == null) {
            return;
        }
        
        consumer.accept(instance);
    }
}
