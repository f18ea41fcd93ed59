/*
 * Keeps two concurrent maps from entity UUID to CustomEntityInstance. They are static, so every
 * tracker shares them. Any entity's death removes it from both, and setup drops entries whose
 * entity is no longer valid. start makes this tracker the only registered one by unregistering the
 * one started before, so repeated starts do not stack death handlers.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

/**
 * The legacy mobs alive, by entity id; interactive ones are also in interactiveEntities.
 */
public class EntityTracker implements Listener {
    public static final Map<UUID, CustomEntityInstance> trackedEntities = new ConcurrentHashMap<>();
    public static final Map<UUID, CustomEntityInstance> interactiveEntities = new ConcurrentHashMap<>();
    private static EntityTracker active;
    private final Plugin plugin;
    public final boolean ready;

    public EntityTracker(Plugin plugin) {
        this.plugin = plugin;
        // Reads Main.hasLibsDisguises once, at construction.
        this.ready = Main.hasLibsDisguises;
    }

    /** Forgets mobs whose entity is gone (after a reload). */
    public void setup() {
        // Calls getEntity on every entry, so every entry must hold an entity.
        trackedEntities.values().removeIf(instance -> !instance.getEntity().isValid());
        interactiveEntities.values().removeIf(instance -> !instance.getEntity().isValid());
    }

    public void start() {
        // Unregisters all of the previous tracker's handlers before this one is registered.
        if (active != null) HandlerList.unregisterAll(active);
        active = this;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void untrack(Entity entity) {
        trackedEntities.remove(entity.getUniqueId());
        interactiveEntities.remove(entity.getUniqueId());
    }

    @EventHandler
    private void onDeath(EntityDeathEvent event) {
        // Runs for every dying entity; removing a UUID that is not in a map changes nothing.
        untrack(event.getEntity());
    }
}
