package ia.equipment;

import org.apache.commons.lang.WordUtils;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;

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
     * FluidPermission.canDamage allows it. Line of sight is checked first.
     */
    public static void damageIfInLineOfSight(LivingEntity sourceEntity, LivingEntity targetEntity, double range, float damage) {
        if (!sourceEntity.hasLineOfSight(targetEntity)) return;
        if (!FluidPermission.canDamage(sourceEntity, targetEntity)) return;
        targetEntity.damage(damage);
    }

    public static void damageFromProjectile(Projectile pr, LivingEntity en, double range, float damage) {
        if (!FluidPermission.canProjectileDamage(pr, en)) return;
        en.damage(damage);
    }


}
