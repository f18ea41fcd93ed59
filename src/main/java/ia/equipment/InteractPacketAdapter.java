/*
 * Turns client USE_ENTITY packets aimed at non-placeable armor stands into furniture removals
 * through the owning ArmorStandListener's FurnitureListener2.
 */
package ia.equipment;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import ia.nms.entity.ItemFrameChecker;
import ia.nms.settings.Settings;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;

class InteractPacketAdapter extends PacketAdapter {

    final ArmorStandListener owner;

    InteractPacketAdapter(ArmorStandListener owner, AdapterParameteters adapter) {
        super(adapter);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) return;

        if (!PathUtils.shouldHandle(event)) {
            return;
        }

        // With Settings.asyncPackets the packet is handled through the deferred scheduler,
        // otherwise on the receiving thread; the removal itself is always deferred.
        if (Settings.asyncPackets) Scheduler.runDeferred(() -> handleUseEntity(event));
        else handleUseEntity(event);
    }

    private void handleUseEntity(PacketEvent event) {
        Entity e = event.getPacket().getEntityModifier(event.getPlayer().getWorld()).read(0);

        // Only armor stands pass, excluding types ItemFrameChecker supports and placeable
        // entities; the removal drops the item.
        if (e instanceof ItemFrame)
            return;
        if (!(e instanceof ArmorStand))
            return;
        ArmorStand ass = (ArmorStand) e;

        if (ItemFrameChecker.isSupported(ass.getType()))
            return;

        if (PlaceableEntity.isPlaceableEntity(e))
            return;

        Scheduler.runDeferred(() -> owner.furnitureListener.removeFurnitureBy(e, event.getPlayer(), true));
    }
}
