// Stand-in for Bukkit's EntityCombustByEntityEvent: an entity sets another on fire (shares EntityCombustEvent's handlers).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityCombustEvent {

    /**
     * combuster is dropped, though Bukkit has getCombuster().
     */
    public EntityCombustByEntityEvent(Entity combuster, Entity combustee, int duration) {
        super(combustee, duration);
    }
}
