package ia.equipment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Shulker;
import org.bukkit.event.EventHandler;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.plugin.Plugin;

/**
 * The glowing invisible shulkers that outline blocks (glow_near_blocks): each is removed after its
 * time, on reload, and, if the server stopped before that, when its chunk loads again.
 */
public class ShulkerManager implements Module {
    static final String TAG = "ia_block_marker";
    private static final Set<Shulker> markers = ConcurrentHashMap.newKeySet();

    public ShulkerManager(Plugin plugin) {
        removeAll();
        register(plugin);
    }

    public Shulker spawnMarker(Location location, long ticks) {
        Shulker marker = location.getWorld().spawn(location, Shulker.class, shulker -> {
            shulker.setAI(false);
            shulker.setInvisible(true);
            shulker.setInvulnerable(true);
            shulker.setSilent(true);
            shulker.setGravity(false);
            shulker.setGlowing(true);
            shulker.addScoreboardTag(TAG);
        });
        markers.add(marker);
        Scheduler.runLater(() -> {
            markers.remove(marker);
            marker.remove();
        }, ticks);
        return marker;
    }

    static void removeAll() {
        markers.forEach(Entity::remove);
        markers.clear();
    }

    @EventHandler
    void onChunkLoad(ChunkLoadEvent event) {
        for (Entity entity : event.getChunk().getEntities())
            if (entity instanceof Shulker && entity.getScoreboardTags().contains(TAG) && !markers.contains(entity))
                entity.remove();
    }
}
