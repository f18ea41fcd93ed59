/*
 * Wraps the HUD holder for one player, which is looked up once in the constructor from the HUD
 * manager's playerHuds map. The lookup can return null, which exists reports. recalculateOffsets
 * and sendUpdate forward to the holder.
 */
package dev.lone.itemsadder.api.FontImages;

import ia.equipment.ItemsCore;
import ia.equipment.PlayerHudsHolder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PlayerHudsHolderWrapper
{
    private final Player player;
    private final PlayerHudsHolder internal;

    public PlayerHudsHolderWrapper(Player player)
    {
        this.player = player;
        // A snapshot taken at construction; a holder added to or removed from the map later is not
        // seen by this wrapper.
        this.internal = ItemsCore.getInstance().hudManager.playerHuds.get(player);
    }

    @Nullable
    public PlayerHudsHolder getInternal()
    {
        return this.internal;
    }

    public boolean exists()
    {
        return this.internal != null;
    }

    public Player getPlayer()
    {
        return player;
    }

    /**
     * Call exists first: with a null holder, this method and sendUpdate throw
     * NullPointerException.
     */
    public void recalculateOffsets()
    {
        internal.recalculateOffsets();
    }

    public void sendUpdate()
    {
        // Sends the holder's current state by updating the action bar; it does not recalculate
        // offsets first.
        internal.updateActionBar();
    }
}
