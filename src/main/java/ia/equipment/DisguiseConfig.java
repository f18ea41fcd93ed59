package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.entity.ProjectileLaunchEvent;

/**
 * Item behaviour "mob" (legacy mobs): the vanilla entity that carries the item's model, and the
 * spawn rules that name a MythicMob.
 */
public class DisguiseConfig extends MobComponent {
    /** The mob's item. */
    public final CustomItem type;
    public final EntityType entityType;
    public final boolean interactive;
    public final boolean shootsProjectiles;
    /**
     * Kept in the order added.
     */
    public final List<SpawnRule> mythicMobRules = new ArrayList<>();

    public DisguiseConfig(CustomItem item, EntityType entityType, boolean interactive, boolean shootsProjectiles) {
        super(item);
        // The same object that MobComponent receives as the item.
        this.type = item;
        this.entityType = entityType;
        this.interactive = interactive;
        this.shootsProjectiles = shootsProjectiles;
    }

    public void addMythicMobRule(SpawnRule rule) {
        mythicMobRules.add(rule);
    }

    public void onProjectileLaunch(ProjectileLaunchEvent event, WitherSkull skull) {
        // Only ever cancels. A mob allowed to shoot leaves the event as it is.
        if (!shootsProjectiles) event.setCancelled(true);
    }
}
