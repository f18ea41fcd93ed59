/*
 * Runs a custom item's configured actions over a projectile's life: throw actions on launch, then
 * ground-hit or entity-hit actions on impact. Launches arrive through the item event manager for
 * both ProjectileLaunchEvent and CustomItemEvent. Each launch tags the projectile with two
 * metadata values, the item's namespaced id and the launching stack. The hit handler is a plain
 * Bukkit listener that finds the item again only through those tags, so untagged projectiles are
 * ignored.
 */
package ia.equipment;

import java.util.function.Consumer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class ProjectileListener implements Module {
    private final Plugin plugin;
    private final PluginCore itemManager;

    public ProjectileListener(final Plugin plugin, final PluginCore itemManager) {
        this.plugin = plugin;
        this.itemManager = itemManager;
        // Registers onProjectileHit as a Bukkit listener; the launch handlers are reached only
        // through the item event registrations below.
        EventCaller.registerEvents(this, plugin);
        // The lambda casts the generic event back to its concrete type before dispatching it.
        itemManager.itemEventManager.register(new EventRegistration(
                ProjectileLaunchEvent.class,
                (event, customItem, stack) -> this.onProjectileLaunch((ProjectileLaunchEvent) event, customItem, stack)
        ));
        itemManager.itemEventManager.register(new EventRegistration(
                CustomItemEvent.class,
                (event, customItem, stack) -> this.onCustomProjectileLaunch((CustomItemEvent) event, customItem, stack)
        ));
    }

    @ItemEventHandler
    public void onProjectileLaunch(
            final ProjectileLaunchEvent event,
            final CustomItem customItem,
            final ItemStack stack
    ) {
        customItem.runActions(
                (LivingEntity) event.getEntity().getShooter(),
                EquipAction.ITEM_THROW,
                effect -> effect.handle(event, customItem, stack)
        );
        // Both tags are owned by this plugin; onProjectileHit reads them back to rebuild the item
        // and the stack.
        event.getEntity().setMetadata("IAProjectileNamespacedID", new FixedMetadataValue(plugin, customItem.getNamespacedID()));
        event.getEntity().setMetadata("IAProjectileItemStack", new FixedMetadataValue(plugin, stack));
    }

    @ItemEventHandler
    public void onCustomProjectileLaunch(
            final CustomItemEvent event,
            final CustomItem customItem,
            final ItemStack stack
    ) {
        customItem.runActions(
                event.getShooter(),
                EquipAction.ITEM_THROW,
                effect -> effect.handle(event, customItem, stack)
        );
        event.getProjectile().setMetadata("IAProjectileNamespacedID", new FixedMetadataValue(plugin, customItem.getNamespacedID()));
        event.getProjectile().setMetadata("IAProjectileItemStack", new FixedMetadataValue(plugin, stack));
    }

    @EventHandler
    public void onProjectileHit(final ProjectileHitEvent event) {
        if (!event.getEntity().hasMetadata("IAProjectileNamespacedID")) {
            return;
        }
        // Takes the first stored value for each key and resolves the item from the registry by id
        // at hit time.
        final CustomItem customItem = itemManager.getCustomItem(
                event.getEntity().getMetadata("IAProjectileNamespacedID")
                        .get(0)
                        .asString()
        );
        final ItemStack stack = (ItemStack) event.getEntity().getMetadata("IAProjectileItemStack")
                .get(0)
                .value();
        // No hit entity means the projectile struck a block, which maps to ITEM_HIT_GROUND.
        if (event.getHitEntity() == null) {
            customItem.runActions(
                    (LivingEntity) event.getEntity().getShooter(),
                    EquipAction.ITEM_HIT_GROUND,
                    effect -> effect.handle(event, customItem, stack)
            );
        } else {
            customItem.runActions(
                    (LivingEntity) event.getEntity().getShooter(),
                    EquipAction.ITEM_HIT_ENTITY,
                    effect -> effect.handle(event, customItem, stack)
            );
        }
    }
}
