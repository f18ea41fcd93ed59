// Stand-in for Bukkit's FoodLevelChangeEvent: a human's food level changes (eating, hunger).
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final ItemStack item;
    private boolean cancel;

    public FoodLevelChangeEvent(HumanEntity what, int level) {
        this(what, level, null);
    }

    /**
     * The level is dropped in this stub; Bukkit keeps it for getFoodLevel and setFoodLevel.
     */
    public FoodLevelChangeEvent(HumanEntity what, int level, ItemStack item) {
        super(what);
        this.item = item;
    }

    @Override
    public HumanEntity getEntity() {
        return (HumanEntity) entity;
    }

    public ItemStack getItem() {
        return item == null ? null : item.clone();
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
