/*
 * Removes furniture armor stands that sit on a barrier block. It reacts to a left-click on the
 * barrier, a creative break of it, or a client USE_ENTITY packet aimed at the stand. Each path
 * looks up the armor stand, skips placeable entities, and hands the stand to the shared
 * FurnitureListener2 with drops on, then ejects any rider. register must run before cleanup,
 * because cleanup unregisters the adapter held in the static field.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public class ArmorStandListener implements Module {
    /**
     * Static, so each register call replaces it, and cleanup only unregisters the adapter that was
     * set last.
     */
    public static PacketAdapter packetListener;

    FurnitureListener2 furnitureListener;

    public ArmorStandListener(FurnitureListener2 furnitureListener) {
        this.furnitureListener = furnitureListener;
    }

    public void register(Plugin plugin) {
        EventCaller.register(this, plugin);

        // Listens only to client USE_ENTITY packets at MONITOR priority, and is tied to
        // Main.getInstance() rather than to the plugin passed in.
        ArmorStandListener.packetListener = new InteractPacketAdapter(this, new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR).types(PacketType.Play.Client.USE_ENTITY));

        PathUtils.registerListener(ArmorStandListener.packetListener);
    }

    @Override
    public void cleanup() {
        PathUtils.unregisterListener(ArmorStandListener.packetListener);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onBarrierInteract(PlayerInteractEvent event) {
        if (event.useInteractedBlock() == org.bukkit.event.Event.Result.DENY)
            return;

        if (AnvilCosts.shouldIgnore(event))
            return;

        // The action is checked first because getClickedBlock only returns a block for block
        // clicks.
        if (event.getAction() != Action.LEFT_CLICK_BLOCK)
            return;
        if (event.getClickedBlock().getType() != Material.BARRIER)
            return;
        if (!EntityUtils.canBuild(event.getClickedBlock(), event.getPlayer()))
            return;

        Entity e = BlockDataUtils.getEntityAt(event.getClickedBlock(), EntityType.ARMOR_STAND);
        if (e == null)
            return;
        if (PlaceableEntity.isPlaceableEntity(e))
            return;

        this.furnitureListener.removeFurnitureBy(e, event.getPlayer(), true);

        SitManager.getInstance().ejectRiderFrom(e);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBarrierBreak(BlockBreakEvent event) {
        if (EventCaller.check(event)) return;
        // Unless EventCaller.check rejects the event, only creative players breaking a barrier get
        // past here; they then go through the same lookup and removal as a left-click.
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE)
            return;
        if (event.getBlock().getType() != Material.BARRIER)
            return;

        Entity e = BlockDataUtils.getEntityAt(event.getBlock(), EntityType.ARMOR_STAND);
        if (e == null)
            return;
        if (PlaceableEntity.isPlaceableEntity(e))
            return;

        this.furnitureListener.removeFurnitureBy(e, event.getPlayer(), true);

        SitManager.getInstance().ejectRiderFrom(e);
    }
}
