// Stand-in for Bukkit's PlayerPickupArrowEvent: a player picks up an arrow stuck in the world.
package org.bukkit.event.player;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerPickupArrowEvent extends PlayerPickupItemEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerPickupArrowEvent(Player player, Item item, AbstractArrow arrow) {
        // Arrow ignored; Bukkit keeps it (getArrow).
        super(player, item, 0);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
