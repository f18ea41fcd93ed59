// Stand-in for Bukkit's EntityCombustByBlockEvent: a block sets an entity on fire (shares EntityCombustEvent's handlers).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityCombustByBlockEvent extends EntityCombustEvent {

    /**
     * combuster is dropped, though Bukkit has getCombuster().
     */
    public EntityCombustByBlockEvent(Block combuster, Entity combustee, int duration) {
        super(combustee, duration);
    }
}
