// Stand-in for Bukkit's PlayerDeathEvent: a player dies (shares EntityDeathEvent's handlers).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    /**
     * deathMessage is dropped, unlike in Bukkit.
     */
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(player, drops, droppedExp);
    }

    public boolean getKeepInventory() {
        return false; // no plugin here keeps a dead player's inventory
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
