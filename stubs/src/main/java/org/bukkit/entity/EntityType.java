// Stand-in for Bukkit's EntityType: the kinds of entity, with the API interface each one has.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(Item.class),
    ARROW(Arrow.class),
    ITEM_FRAME(ItemFrame.class),
    ARMOR_STAND(ArmorStand.class),
    PRIMED_TNT(TNTPrimed.class),
    WITHER_SKULL(WitherSkull.class),
    WITHER(Wither.class),
    SHULKER(Shulker.class),
    EXPERIENCE_ORB(ExperienceOrb.class),
    /**
     * getEntityClass here gives broad types such as Monster.class, while Bukkit gives the exact
     * interface, such as Zombie.class.
     */
    ZOMBIE(Monster.class),
    SKELETON(Monster.class),
    CREEPER(Monster.class),
    SPIDER(Monster.class),
    ENDERMAN(Monster.class),
    SLIME(LivingEntity.class),
    COW(Animals.class),
    PIG(Animals.class),
    SHEEP(Animals.class),
    CHICKEN(Animals.class),
    HORSE(Animals.class),
    VILLAGER(LivingEntity.class),
    PLAYER(Player.class),
    UNKNOWN(null);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }
}
