/*
 * Lets custom bows change the arrows they fire and scales those arrows' damage when they hit.
 * onBowShoot is reached through the item event manager's dispatch for EntityShootBowEvent and
 * stores the bow's scale on the projectile as IAArrowDamage metadata. onArrowDamage is registered
 * with EventCaller as an ordinary listener and reads that metadata back when the arrow deals
 * projectile damage. The arrow entity's metadata is the only link between the two handlers.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Handler for custom bow shooting events
 */
public class BowListener implements Module {
    public BowListener(Plugin instance, PluginCore pluginCore) {
        EventCaller.register(this, instance);
        pluginCore.itemEventManager.register(new EventRegistration(EntityShootBowEvent.class, (event, customItem, item) -> onBowShoot((EntityShootBowEvent) event, customItem, item)));
    }

    @EventHandler(ignoreCancelled = true)
    public void onArrowDamage(EntityDamageByEntityEvent event) {
        if (EventCaller.shouldIgnore(event)) return;
        if (event.getCause() != DamageCause.PROJECTILE) return;

        if (event.getDamager() instanceof Arrow) {
            // Only arrows carrying the metadata are scaled; other arrows and non-arrow projectiles
            // keep their damage.
            if (event.getDamager().hasMetadata("IAArrowDamage")) {
                int multiplier = event.getDamager().getMetadata("IAArrowDamage").get(0).asInt();
                // The multiplier is halved, so 2 leaves damage unchanged; for example, base
                // damage 6 with metadata 4 gives 6 * 4 / 2.0 = 12, before armor is applied.
                event.setDamage(event.getDamage() * multiplier / 2.0);
            }
        }
    }

    /**
     * Handle custom bow shot events
     */
    @ItemEventHandler
    void onBowShoot(EntityShootBowEvent event, CustomItem customItem, ItemStack item) {
        if(customItem == null) return;
        if(customItem.getType() != Material.BOW) return;

        // The cast requires every custom item of type BOW to be an ExtendedItem.
        ExtendedItem bowItem = (ExtendedItem) customItem;

        // A scale of -1 attaches no metadata, so arrows from that bow deal unchanged damage.
        if(bowItem.scale != -1) {
            event.getProjectile().setMetadata("IAArrowDamage", new FixedMetadataValue(Main.getInstance(), bowItem.scale));
        }
        // When damageable is true the arrow is set burning for 100 ticks; its glowing flag is
        // always set to the bow's stackable value.
        if(bowItem.damageable) {
            event.getProjectile().setFireTicks(100);
        }
        event.getProjectile().setGlowing(bowItem.stackable);
        // BOW_SHOT effects run for the shooting entity after the projectile has been changed.
        customItem.runEffects(event.getEntity(), EquipAction.BOW_SHOT, e -> e.handle(event, customItem, item));
    }
}
