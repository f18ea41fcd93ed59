/*
 * Spawns still, invisible, silent, glowing shulkers as temporary block outlines and removes each
 * one after its delay. The set of live markers is static and shared by every manager, so building
 * a new manager removes the leftovers of the old one.
 */
package ia.equipment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Shulker;
import org.bukkit.plugin.Plugin;

/** The glowing invisible shulkers that outline blocks (glow_near_blocks): each is removed after its time, or on reload. */
public class ShulkerManager {
    private static final Set<Shulker> markers = ConcurrentHashMap.newKeySet();

    public ShulkerManager(Plugin plugin) {
        // Because markers is static, this removes markers spawned by an earlier instance whose
        // timers did not run.
        markers.forEach(Entity::remove);
        markers.clear();
    }

    public Shulker spawnMarker(Location location, long ticks) {
        // The consumer form of spawn sets up the shulker before it is added to the world.
        Shulker marker = location.getWorld().spawn(location, Shulker.class, shulker -> {
            shulker.setAI(false);
            shulker.setInvisible(true);
            shulker.setInvulnerable(true);
            shulker.setSilent(true);
            shulker.setGravity(false);
            shulker.setGlowing(true);
        });
        markers.add(marker);
        Scheduler.runLater(() -> {
            // The marker leaves the set before it is removed, so a later constructor never touches
            // it again.
            markers.remove(marker);
            marker.remove();
        }, ticks);
        return marker;
    }
}
