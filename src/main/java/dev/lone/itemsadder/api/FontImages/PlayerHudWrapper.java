package dev.lone.itemsadder.api.FontImages;

import ia.equipment.AbstractDisplayElement;

/**
 * One HUD of a player, looked up by its namespaced id in the player's HUD holder.
 */
public abstract class PlayerHudWrapper
{
    protected final PlayerHudsHolderWrapper playerHUDsHolderWrapper;
    protected final AbstractDisplayElement internal;

    public PlayerHudWrapper(PlayerHudsHolderWrapper playerHudsHolder, String hudName)
    {
        this.playerHUDsHolderWrapper = playerHudsHolder;
        // A holder that does not exist gives no HUD instead of a failed lookup. In both cases
        // exists() is false and getInternal() returns null.
        this.internal = playerHudsHolder.exists() ? playerHudsHolder.getInternal().getElement(hudName) : null;
    }

    public boolean exists()
    {
        return internal != null;
    }

    public AbstractDisplayElement getInternal()
    {
        return internal;
    }
}
