package ia.equipment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class EntityUtils {

    /**
     * ZOMBIE_VILLAGER becomes "Zombie_villager", because capitalizeFully splits only on
     * whitespace, and then "Zombie villager".
     */
    public static String toDisplayName(EntityType type) {
        return WordUtils.capitalizeFully(type.toString()).replace("_", " ");
    }

    public static String translationKey(EntityType type) {
        // ZOMBIE_VILLAGER gives "entity.minecraft.zombie_villager".
        return String.format("entity.minecraft.%s", type.toString().toLowerCase());
    }

    /**
     * valueOf is case sensitive. Unknown names and null both return false.
     */
    public static boolean isBarStyle(String name) {
        try {
            BarStyle.valueOf(name);
            return true;
        } catch (Exception ignored) {return false;}
    }
    public static boolean isBarColor(String name) {
        try {
            BarColor.valueOf(name);
            return true;
        } catch (Exception ignored) {return false;}
    }
    public static boolean isEntityType(String name) {
        try {
            EntityType.valueOf(name);
            return true;
        } catch (Exception ignored) {return false;}
    }

    /**
     * Damage applies only when the source has line of sight to the target and
     * EntityUtils.canDamage allows it. Line of sight is checked first.
     */
    public static void damageIfInLineOfSight(LivingEntity sourceEntity, LivingEntity targetEntity, double range, float damage) {
        if (!sourceEntity.hasLineOfSight(targetEntity)) return;
        if (!EntityUtils.canDamage(sourceEntity, targetEntity)) return;
        targetEntity.damage(damage);
    }

    public static void damageFromProjectile(Projectile pr, LivingEntity en, double range, float damage) {
        if (!EntityUtils.canProjectileDamage(pr, en)) return;
        en.damage(damage);
    }

    /** Blocks the target-block traces look through: air only, or air and fluids. */
    public static final Set<Material> solidTargetIgnored = EnumSet.of(Material.AIR, Material.CAVE_AIR, Material.VOID_AIR);
    public static final Set<Material> fluidTargetIgnored = EnumSet.of(Material.AIR, Material.CAVE_AIR, Material.VOID_AIR, Material.WATER, Material.LAVA);

    private static final BlockFace[] AXIS = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
    private static final BlockFace[] RADIAL = {BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST,
            BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST};

    /**
     * Build check of the plugin's own block and furniture changes: spectators and adventure players
     * never build. A null player (changes made by the plugin itself) always may.
     */
    public static boolean canBuild(Block block, Player player) {
        if (player == null) return true;
        GameMode mode = player.getGameMode();
        return mode != GameMode.SPECTATOR && mode != GameMode.ADVENTURE && block.getWorld() == player.getWorld();
    }

    public static boolean canBreak(Block block, Player player) {
        return canBuild(block, player);
    }

    public static boolean canBreak(Player player, Entity entity) {
        return canBuild(entity.getLocation().getBlock(), player);
    }

    public static boolean canInteractAt(Block block, Player player) {
        return player.getGameMode() != GameMode.SPECTATOR;
    }

    /**
     * True when something that is not passable already fills the block, so furniture does not go
     * there.
     */
    public static boolean isPlacementBlocked(Player player, Block block) {
        return !block.isEmpty() && !block.isLiquid() && !block.isPassable();
    }

    /**
     * True when a block placed there would overlap the player.
     */
    public static boolean collides(Player player, Block block) {
        return player.getBoundingBox().overlaps(BoundingBox.of(block));
    }

    public static boolean canDamage(Entity attacker, Entity target) {
        if (!(target instanceof LivingEntity) || target.isDead() || target.isInvulnerable() || attacker == target) return false;
        return !(target instanceof Player) || ((Player) target).getGameMode() == GameMode.SURVIVAL || ((Player) target).getGameMode() == GameMode.ADVENTURE;
    }

    public static boolean canProjectileDamage(Projectile projectile, LivingEntity target) {
        return !(projectile.getShooter() instanceof LivingEntity) || canDamage((LivingEntity) projectile.getShooter(), target);
    }

    public static boolean isChunkLoaded(Chunk chunk) {
        return chunk.getWorld().isChunkLoaded(chunk.getX(), chunk.getZ());
    }

    /** Chunk scans that waited are skipped once the chunk unloaded in the meantime. */
    public static boolean isAllowedChunk(Chunk chunk) {
        return isChunkLoaded(chunk);
    }

    /** True while the block's chunk is loaded, so the block can still be read. */
    public static boolean isValidBlock(Block block) {
        return block.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4);
    }

    public static Location getBlockCenter(Block block) {
        return block.getLocation().add(0.5D, 0.5D, 0.5D);
    }

    public static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    public static boolean isWithinDistance(Location a, Location b, double distance) {
        return a.getWorld() == b.getWorld() && a.distanceSquared(b) <= distance * distance;
    }

    public static Collection<Entity> getNearby(Location location, double radius, EntityType type) {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : location.getWorld().getNearbyEntities(location, radius, radius, radius)) {
            if (entity.getType() == type) list.add(entity);
        }
        return list;
    }

    /** Players within the server view distance (in blocks) of the location. */
    public static List<Player> getNearbyPlayers(Location location) {
        return getNearbyPlayers(location, org.bukkit.Bukkit.getViewDistance() * 16);
    }

    public static List<Player> getNearbyPlayers(Location location, int radius) {
        List<Player> list = new ArrayList<>();
        for (Player player : location.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(location) <= (double) radius * radius) list.add(player);
        }
        return list;
    }

    /** Yaw 0 faces south, 90 west; subCardinal also gives the four diagonal faces. */
    public static BlockFace yawToFace(int yaw, boolean subCardinal) {
        BlockFace[] faces = subCardinal ? RADIAL : AXIS;
        return faces[Math.round(yaw * faces.length / 360f) & (faces.length - 1)];
    }

    public static BlockFace getFacing(Player player) {
        return yawToFace((int) player.getLocation().getYaw(), false);
    }

    public static float toYaw(BlockFace face) {
        return (float) Math.toDegrees(Math.atan2(-face.getModX(), face.getModZ()));
    }

    /** Each step of an item frame rotation turns by 45 degrees. */
    public static BlockFace toBlockFace(Rotation rotation) {
        return yawToFace(rotation.ordinal() * 45, true);
    }

    /** The face whose axis the vector mostly points along. */
    public static BlockFace toBlockFace(Vector direction) {
        double x = Math.abs(direction.getX()), y = Math.abs(direction.getY()), z = Math.abs(direction.getZ());
        if (y >= x && y >= z) return direction.getY() > 0 ? BlockFace.UP : BlockFace.DOWN;
        if (x >= z) return direction.getX() > 0 ? BlockFace.EAST : BlockFace.WEST;
        return direction.getZ() > 0 ? BlockFace.SOUTH : BlockFace.NORTH;
    }
}
