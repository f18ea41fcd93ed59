// Stand-in server: a living entity (health and damage with events and no-damage ticks, death, potion effects, equipment, line of sight).
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.inventory.CraftEntityEquipment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private double health = 20;
    private double maxHealth = 20;
    private Player killer;
    private int remainingAir = 300;
    /**
     * Nothing ticks these effects: a stored effect keeps its duration and stays until it is
     * removed, whereas in the game it runs out with time.
     */
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private EntityEquipment equipment;
    private boolean ai = true;
    private boolean collidable = true;
    private boolean removeWhenFarAway;
    private boolean canPickupItems;
    private boolean invisible;
    private boolean gliding;
    /** After a hit the entity has 20 no-damage ticks; while more than half are left, a hit counts only by what it exceeds the last. */
    private static final int MAXIMUM_NO_DAMAGE_TICKS = 20;
    private double lastDamage;
    private long lastHurtTick = -MAXIMUM_NO_DAMAGE_TICKS;

    public CraftLivingEntity(CraftServer server, EntityType type, UUID uuid, Location location) {
        super(server, type, uuid, location);
        removeWhenFarAway = type != EntityType.PLAYER && type != EntityType.ARMOR_STAND;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        }
        this.health = health;
        if (health == 0 && !super.isDead()) {
            die();
        }
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    /** The entity dies: the death event, its drops fall (a player's inventory unless kept), a non-player leaves the world. */
    protected void die() {
        List<ItemStack> drops = new ArrayList<>();
        // The dropped experience is always 0; in the game, players and most mobs drop some.
        EntityDeathEvent event = new EntityDeathEvent(this, drops, 0);
        if (this instanceof Player) {
            for (ItemStack item : ((Player) this).getInventory().getContents()) {
                if (item != null) {
                    drops.add(new ItemStack(item));
                }
            }
            event = new PlayerDeathEvent((Player) this, drops, 0, getName() + " died");
        }
        server.getPluginManager().callEvent(event);
        if (event instanceof PlayerDeathEvent) {
            if (((PlayerDeathEvent) event).getKeepInventory()) {
                return;
            }
            ((Player) this).getInventory().clear();
        }
        for (ItemStack drop : event.getDrops()) {
            if (drop != null && !drop.getType().isAir()) {
                getWorld().dropItemNaturally(getLocation(), drop);
            }
        }
        if (!(this instanceof Player)) {
            // The entity leaves the world at once; in the game, a dead mob stays for its death
            // animation before it is removed.
            remove();
        }
    }

    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    /** The arm swing animation: only viewers' clients show it. */
    @Override
    public void swingMainHand() {
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * Damage with the damage event (by entity when there is a source); the killer is the player behind the source. Inside the
     * no-damage ticks a hit not above the last does nothing, a greater one counts by the difference; the window is in force
     * while the event runs, so a hit dealt from inside it counts the same way.
     */
    @Override
    public void damage(double amount, Entity source) {
        long noDamageTicks = lastHurtTick + MAXIMUM_NO_DAMAGE_TICKS - server.getCurrentTick();
        boolean inWindow = noDamageTicks > MAXIMUM_NO_DAMAGE_TICKS / 2.0;
        if (isDead() || isInvulnerable() || inWindow && amount <= lastDamage) {
            return;
        }
        double previousDamage = lastDamage;
        long previousHurtTick = lastHurtTick;
        double counted = inWindow ? amount - lastDamage : amount;
        lastDamage = amount;
        if (!inWindow) {
            lastHurtTick = server.getCurrentTick();
        }
        DamageCause cause = source == null ? DamageCause.CUSTOM : source instanceof Projectile ? DamageCause.PROJECTILE
                : DamageCause.ENTITY_ATTACK;
        // The event carries only the base damage, so armor, resistance and absorption never lower
        // the final damage here as they do in the game.
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, counted)
                : new EntityDamageByEntityEvent(source, this, cause, counted);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            lastDamage = previousDamage;
            lastHurtTick = previousHurtTick;
            return;
        }
        setLastDamageCause(event);
        Object attacker = source instanceof Projectile ? ((Projectile) source).getShooter() : source;
        if (attacker instanceof Player) {
            killer = (Player) attacker;
        }
        setHealth(Math.max(0, Math.min(maxHealth, health - event.getFinalDamage())));
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public double getEyeHeight() {
        return getSize()[1] * 0.85;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /** The blocks from the eyes along the view, up to the first that is not transparent (air by default). */
    @Override
    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<>();
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i <= Math.min(maxDistance <= 0 ? 100 : maxDistance, 120) * 20; i++) {
            Block block = eye.getBlock();
            if (seen.add(block.getX() + "," + block.getY() + "," + block.getZ())) {
                blocks.add(block);
                if (transparent == null ? !block.getType().isAir() : !transparent.contains(block.getType())) {
                    break;
                }
            }
            eye.add(step);
        }
        return blocks;
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = getLineOfSight(transparent, maxDistance);
        return blocks.get(blocks.size() - 1);
    }

    /** The first solid block in view, or null. */
    @Override
    public Block getTargetBlockExact(int maxDistance) {
        for (Block block : getLineOfSight(null, maxDistance)) {
            if (block.getType().isSolid()) {
                return block;
            }
        }
        return null;
    }

    /** No solid block between the two entities' eyes. */
    @Override
    public boolean hasLineOfSight(Entity other) {
        if (other.getWorld() != getWorld()) {
            return false;
        }
        Location from = getEyeLocation();
        Location to = other instanceof LivingEntity ? ((LivingEntity) other).getEyeLocation() : other.getLocation();
        double distance = from.distance(to);
        Vector step = to.toVector().subtract(from.toVector()).normalize().multiply(0.1);
        for (double d = 0; d < distance; d += 0.1) {
            if (from.getBlock().getType().isSolid()) {
                return false;
            }
            from.add(step);
        }
        return true;
    }

    @Override
    public int getRemainingAir() {
        return remainingAir;
    }

    @Override
    public void setRemainingAir(int ticks) {
        remainingAir = ticks;
    }

    @Override
    public int getMaximumAir() {
        return 300;
    }

    /** A new effect replaces one of the same type when it is stronger, or as strong and longer. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration()) {
            // No EntityPotionEffectEvent is fired here, unlike CraftBukkit, so listeners neither
            // see nor can cancel the change.
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public EntityEquipment getEquipment() {
        if (equipment == null) {
            equipment = new CraftEntityEquipment(this);
        }
        return equipment;
    }

    /** Spawns the projectile before the eyes, shot by this entity along its view (with the launch event). */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        Location eye = getEyeLocation();
        Vector direction = eye.getDirection();
        // The projectile flies exactly along the view; CraftBukkit's launch adds a small random
        // inaccuracy to the direction.
        double speed = AbstractArrow.class.isAssignableFrom(projectile) ? 3 : 1.5;
        return getWorld().spawn(eye.add(direction.clone().multiply(0.5)), projectile, p -> {
            p.setShooter(this);
            p.setVelocity(direction.clone().multiply(speed));
        });
    }

    @Override
    public boolean hasAI() {
        return ai;
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    @Override
    public void setRemoveWhenFarAway(boolean remove) {
        removeWhenFarAway = remove;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        canPickupItems = pickup;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }
}
