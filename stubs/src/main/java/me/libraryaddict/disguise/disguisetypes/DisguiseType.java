// Stand-in for LibsDisguises' DisguiseType: the kinds of mob an entity can be disguised as (named like EntityType).
package me.libraryaddict.disguise.disguisetypes;

import org.bukkit.entity.EntityType;

public enum DisguiseType {
    /**
     * Only these mob kinds exist here, so getType gives null for any other entity type, such as
     * BLAZE, which LibsDisguises does name.
     */
    ARMOR_STAND, CHICKEN, COW, CREEPER, ENDERMAN, HORSE, PIG, PLAYER, SHEEP, SKELETON, SLIME, SPIDER, VILLAGER, WITHER, ZOMBIE;

    /** The disguise type named like the entity type, or null. */
    public static DisguiseType getType(EntityType type) {
        for (DisguiseType t : values()) {
            if (t.name().equals(type.name())) {
                return t;
            }
        }
        return null;
    }
}
