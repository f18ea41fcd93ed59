// Stand-in for LibsDisguises' Disguise: what an entity looks like to players while disguised (DisguiseAPI).
package me.libraryaddict.disguise.disguisetypes;

import org.bukkit.entity.Entity;

public abstract class Disguise {
    private final DisguiseType type;
    private Entity entity;

    protected Disguise(DisguiseType type) {
        this.type = type;
    }

    public DisguiseType getType() {
        return type;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
