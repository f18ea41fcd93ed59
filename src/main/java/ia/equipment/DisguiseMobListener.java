/*
 * Tracks custom mobs shown through DisguiseAPI and feeds them ticks and combat events. trackSpawn
 * and trackExisting wrap an entity in a CustomEntityInstance and file it by UUID in
 * EntityTracker's static maps, which every handler reads. Only entities found there and still
 * disguised get damage, hit and projectile callbacks. A load-data event builds a fresh
 * EntityTracker and, if it reports ready, sets it up and starts a repeating task that ticks live
 * instances and untracks invalid ones. The constructor both registers the handlers and sets the
 * static instance.
 */
package ia.equipment;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import me.libraryaddict.disguise.DisguiseAPI;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class DisguiseMobListener implements Module {
    private final Plugin plugin;
    private final PluginCore services;
    private EntityTracker entityTracker;

    private static DisguiseMobListener instance;

    public DisguiseMobListener(Plugin plugin, PluginCore services) {
        // The most recently constructed listener is what getInstance returns.
        instance = this;

        this.plugin = plugin;
        this.services = services;

        EventCaller.register(this, this.plugin);
    }

    public static DisguiseMobListener getInstance() {
        return instance;
    }

    public CustomEntityInstance trackSpawn(DisguiseConfig type, Location loc) {
        CustomEntityInstance instance1 = CustomEntityInstance.create(type, loc);

        // Keyed by the wrapped entity's UUID, so tracking the same entity again replaces its
        // instance. Interactive types are also put in the second map and so sit in both.
        EntityTracker.trackedEntities.put(instance1.getHandle().getEntity().getUniqueId(), instance1);
        if (type.interactive)
            EntityTracker.interactiveEntities.put(instance1.getHandle().getEntity().getUniqueId(), instance1);

        return instance1;
    }

    public void trackExisting(DisguiseConfig type, Entity entity) {
        CustomEntityInstance instance = CustomEntityInstance.wrap(type, entity);

        EntityTracker.trackedEntities.put(instance.getHandle().getEntity().getUniqueId(), instance);
        if (type.interactive)
            EntityTracker.interactiveEntities.put(instance.getHandle().getEntity().getUniqueId(), instance);
    }

    /**
     * Runs with no initial delay and a period of 10; the untrack call goes through whichever
     * tracker the latest load event assigned.
     */
    private void startTicking() {
        Scheduler.runRepeating(new Consumer<BukkitRunnable>() {
            @Override
            public void accept(BukkitRunnable bukkitRunnable) {
                for (Map.Entry<UUID, CustomEntityInstance> entry : EntityTracker.trackedEntities.entrySet()) {
                    if (!entry.getValue().getHandle().getEntity().isValid()) {
                        entityTracker.untrack(entry.getValue().getHandle().getEntity());

                    } else {
                        entry.getValue().tick();
                    }
                }
            }
        }, 0L, 10L);
    }

    /** A reload's teardown also stops the ticking; the next load's listener starts its own. */
    @Override
    public void unregister() {
        Module.super.unregister();
        Scheduler.cancelTasks(getClass());
    }

    @EventHandler
    private void onItemsAdderLoad(ItemsAdderLoadDataEvent event) {
        // Each load replaces the tracker; setup, start and ticking happen only when the new
        // tracker is ready.
        entityTracker = new EntityTracker(plugin);
        if (entityTracker.ready) {
            entityTracker.setup();
            entityTracker.start();
            startTicking();
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onDisguisedDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventCaller.check(event)) return;
        if (event.getDamager().getType() == EntityType.PLAYER
                || event.getDamager().getType() == EntityType.ARROW) {
            // Player victims are ignored, and the victim must be both disguised and tracked before
            // anything is recorded.
            if (event.getEntity().getType() == EntityType.PLAYER) return;
            if (!DisguiseAPI.isDisguised((event.getEntity()))) return;
            if (!EntityTracker.trackedEntities.containsKey(event.getEntity().getUniqueId())) return;

            CustomEntityInstance instance = EntityTracker.trackedEntities.get(event.getEntity().getUniqueId());
            // Final damage is added before the attacker is resolved, so an arrow from a non-player
            // shooter still counts as damage but does not trigger onPlayerHit.
            instance.addDamage(event.getFinalDamage());

            Player attacker = null;

            if (event.getDamager().getType() == EntityType.PLAYER) {
                attacker = (Player) event.getDamager();

            } else if (event.getDamager().getType() == EntityType.ARROW) {
                Arrow arrow = (Arrow) event.getDamager();
                if (arrow.getShooter() instanceof Player) {
                    attacker = (Player) arrow.getShooter();
                }
            }

            if (attacker == null) return;

            instance.onPlayerHit();
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onDisguisedDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() == EntityType.PLAYER) return;
        // EntityDamageByEntityEvent shares this handler list, so melee and projectile causes are
        // filtered out here to keep that damage from also being counted alongside
        // onDisguisedDamageByEntity.
        if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK
        || event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) return;

        if (!DisguiseAPI.isDisguised(event.getEntity())) return;
        if (!EntityTracker.trackedEntities.containsKey(event.getEntity().getUniqueId())) return;

        CustomEntityInstance instance = EntityTracker.trackedEntities.get(event.getEntity().getUniqueId());

        instance.addDamage(event.getFinalDamage());
    }

    @EventHandler(ignoreCancelled = true)
    private void onDisguisedDamageTaken(EntityDamageByEntityEvent event) {
        if (EventCaller.check(event)) return;
        // Here the tracked, disguised entity is the damager, so onDamaged is called on the
        // attacker's instance, not the victim's.
        if (!DisguiseAPI.isDisguised(event.getDamager())) return;
        if (!EntityTracker.trackedEntities.containsKey(event.getDamager().getUniqueId())) return;

        CustomEntityInstance instance = EntityTracker.trackedEntities.get(event.getDamager().getUniqueId());

        instance.onDamaged();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onWitherSkullLaunch(ProjectileLaunchEvent event) {
        // Only wither skulls fired by a disguised, tracked wither reach the instance's behaviour,
        // which receives both the launch event and the skull.
        if (!(event.getEntity() instanceof WitherSkull)) return;

        WitherSkull skull = (WitherSkull) event.getEntity();
        if (!(skull.getShooter() instanceof Wither)) return;
        Wither wither = (Wither) skull.getShooter();

        if (!DisguiseAPI.isDisguised(wither)) return;
        if (!EntityTracker.trackedEntities.containsKey(wither.getUniqueId())) return;

        CustomEntityInstance instance = EntityTracker.trackedEntities.get(wither.getUniqueId());

        instance.getBehaviour().onProjectileLaunch(event, skull);
    }
}
