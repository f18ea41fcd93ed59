package ia.equipment;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * A legacy mob: a vanilla entity wearing its item as model, disguised (LibsDisguises) as an armor stand so only the
 * model shows, tracked by EntityTracker.
 */
public class CustomEntityInstance {
    public final DisguiseConfig definition;
    private final LivingEntity entity;
    public double damageTaken;
    public long lastPlayerHit;

    CustomEntityInstance(DisguiseConfig definition, LivingEntity entity) {
        this.definition = definition;
        this.entity = entity;
        // Every instance is disguised, including entities that wrap takes over from the world.
        DisguiseAPI.disguiseToAll(entity, new MobDisguise(DisguiseType.ARMOR_STAND));
        // Run once here, so the model is on the head from the first moment.
        tick();
    }

    public static CustomEntityInstance create(DisguiseConfig config, Location location) {
        // spawnEntity's result goes through wrap's cast, so an entityType that isn't living throws
        // ClassCastException.
        return wrap(config, location.getWorld().spawnEntity(location, config.entityType));
    }

    public static CustomEntityInstance wrap(DisguiseConfig config, Entity entity) {
        return new CustomEntityInstance(config, (LivingEntity) entity);
    }

    public CustomEntityInstance getHandle() {
        return this;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DisguiseConfig getBehaviour() {
        return definition;
    }

    public void addDamage(double damage) {
        // Adds up over the mob's life; nothing here resets it.
        damageTaken += damage;
    }

    public void onPlayerHit() {
        // Wall-clock milliseconds, not server ticks.
        lastPlayerHit = System.currentTimeMillis();
    }

    /** The mob hit something: it swings. */
    public void onDamaged() {
        entity.swingMainHand();
    }

    /** Keeps the model item on the mob's head. */
    public void tick() {
        // getEquipment may be null. The helmet is replaced only when it differs from the item, and
        // with a clone, so the definition's stack is never worn.
        if (entity.getEquipment() != null && !definition.type.isSimilar(entity.getEquipment().getHelmet())) {
            entity.getEquipment().setHelmet(definition.type.clone());
        }
    }
}
