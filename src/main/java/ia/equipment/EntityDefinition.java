/*
 * Holds one custom entity's settings. The constructor fixes the flags, and speed, permission,
 * custom name, scale and shadow radius stay at zero or null until their setters run.
 */
package ia.equipment;

import org.bukkit.entity.EntityType;

/**
 * A registered custom entity: its model, the vanilla entity that carries it and its settings.
 */
public class EntityDefinition {
    /**
     * Its playerMode flag decides isInteractable, and EntityInstance reads its bones, animations
     * and id.
     */
    public final EntityModel model;
    public final String fullId;
    public final EntityType type;
    public final boolean bossBar;
    public final boolean silent;
    public final boolean canBurn;
    public final boolean keepDrops;
    public final boolean mountable;
    public final boolean shadow;
    public double speed;
    /**
     * When null, every player may hit the entity (EntityInstance.canBeHitBy); otherwise the player
     * needs this permission.
     */
    public String permission;
    /**
     * Applied to a spawned base entity only when not null.
     */
    public String customName;
    /**
     * EntityInstance.BonePart.locate treats zero or negative as 1, so an unset scale leaves bone
     * offsets as they are; locator bones ignore it.
     */
    public double scale;
    public double shadowRadius;
    /** Camera settings of emotes; null means no camera change. */
    public View view;

    public EntityDefinition(EntityModel model, String fullId, EntityType type, boolean bossBar, boolean silent, boolean canBurn,
                            boolean keepDrops, boolean mountable, boolean shadow) {
        this.model = model;
        this.fullId = fullId;
        this.type = type;
        this.bossBar = bossBar;
        this.silent = silent;
        this.canBurn = canBurn;
        this.keepDrops = keepDrops;
        this.mountable = mountable;
        this.shadow = shadow;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setShadowRadius(double shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /** Player models (emotes) are not interacted with. */
    public boolean isInteractable() {
        return !model.playerMode;
    }

    public static class View {
        public boolean disabled;
    }
}
