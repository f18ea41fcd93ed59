/*
 * Decides whether one entity spawn should be replaced by a legacy mob, and performs the
 * replacement. matchesSpawn checks type, spawn reason, a random roll against chance, the time
 * window, height, sky light and biomes. replace passes the entity's location to
 * DisguiseMobListener.trackSpawn and removes the original unless spawnAnother is set. Biomes,
 * spawnAnother and the MythicMobs fields are set after construction.
 */
package ia.equipment;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

/**
 * When a vanilla (or MythicMobs) spawn of a type is replaced by a legacy mob: reason, chance (%),
 * time of day, height, sky light and biomes. -1 as a maximum means no limit.
 */
public class SpawnRule {
    public final CustomItem item;
    public final DisguiseConfig behaviour;
    public final EntityType type;
    private final SpawnReason reason;
    /**
     * A percentage compared with nextDouble(100), which lies in [0, 100): 100 always passes, 0
     * never does, and 25 passes about a quarter of rolls.
     */
    private final double chance;
    private final TimeOfDay start;
    private final TimeOfDay end;
    private final int minHeight, maxHeight, minSkyLight, maxSkyLight;
    /**
     * An empty set means any biome passes.
     */
    private final Set<Biome> biomes = EnumSet.noneOf(Biome.class);
    private boolean spawnAnother;
    private String mythicMobName;
    /**
     * Only stored and returned here.
     */
    private boolean alwaysReplaceMythicMob;

    public SpawnRule(CustomItem item, DisguiseConfig behaviour, EntityType type, SpawnReason reason, double chance, TimeOfDay start, TimeOfDay end,
                     int minHeight, int maxHeight, int minSkyLight, int maxSkyLight) {
        this.item = item;
        this.behaviour = behaviour;
        this.type = type;
        this.reason = reason;
        this.chance = chance;
        this.start = start;
        this.end = end;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.minSkyLight = minSkyLight;
        this.maxSkyLight = maxSkyLight;
    }

    public void addBiome(Biome biome) {
        biomes.add(biome);
    }

    public void setSpawnAnother(boolean spawnAnother) {
        this.spawnAnother = spawnAnother;
    }

    public String getMythicMobName() {
        return mythicMobName;
    }

    public void setMythicMobName(String mythicMobName) {
        this.mythicMobName = mythicMobName;
    }

    public boolean isAlwaysReplaceMythicMob() {
        return alwaysReplaceMythicMob;
    }

    public void setAlwaysReplaceMythicMob(boolean alwaysReplaceMythicMob) {
        this.alwaysReplaceMythicMob = alwaysReplaceMythicMob;
    }

    public boolean matchesEvent(CreatureSpawnEvent event) {
        return matchesSpawn(event.getEntity(), event.getSpawnReason());
    }

    public boolean matchesSpawn(Entity entity, SpawnReason spawnReason) {
        Location location = entity.getLocation();
        int y = location.getBlockY();
        int light = location.getBlock().getLightFromSky();
        // Reduces the world time to the day cycle, 0 to 23999.
        long time = location.getWorld().getTime() % 24000;
        // When start is after end the window wraps past midnight. For example, start 13000 and end
        // 1000 accept 20000 and 500 but reject 5000.
        boolean inTime = start.start <= end.end ? time >= start.start && time <= end.end : time >= start.start || time <= end.end;
        // The && chain short-circuits, so the random roll is drawn only after type and reason
        // match. Each call draws a new roll, so the same spawn checked twice can give different
        // answers.
        return entity.getType() == type && spawnReason == reason && ThreadLocalRandom.current().nextDouble(100) < chance && inTime
                && y >= minHeight && (maxHeight < 0 || y <= maxHeight) && light >= minSkyLight && (maxSkyLight < 0 || light <= maxSkyLight)
                && (biomes.isEmpty() || biomes.contains(location.getBlock().getBiome()));
    }

    /** Spawns the legacy mob where the entity is; the entity goes unless spawn_another is set. */
    public void replace(Entity entity) {
        // Without a listener nothing happens, and the original entity stays.
        if (DisguiseMobListener.getInstance() == null) return;
        DisguiseMobListener.getInstance().trackSpawn(behaviour, entity.getLocation());
        // The original is removed only after its location has been handed to trackSpawn.
        if (!spawnAnother) entity.remove();
    }
}
