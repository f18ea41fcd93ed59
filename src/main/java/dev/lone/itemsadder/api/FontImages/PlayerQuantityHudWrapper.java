/*
 * A HUD wrapper for a quantity element. The constructor casts the element found by the parent
 * class to ElementBase. setFloatValue first asks HudAccessChecker whether the API may write, then
 * stores the value for the player and makes the HUD manager refresh that player. getFloatValue
 * reads the stored value directly.
 */
package dev.lone.itemsadder.api.FontImages;

import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.HudOrigin;

import ia.equipment.ElementBase;
import ia.equipment.ItemsCore;

public class PlayerQuantityHudWrapper extends PlayerHudWrapper
{
    protected final ElementBase internalQuantityHud;

    public PlayerQuantityHudWrapper(PlayerHudsHolderWrapper playerHudsHolder, String hudName)
    {
        super(playerHudsHolder, hudName);
        // Casting once here means a non-ElementBase element fails with ClassCastException at
        // construction, not on first use.
        internalQuantityHud = (ElementBase) internal;
    }

    @Override
    public ElementBase getInternal()
    {
        return (ElementBase) internal;
    }

    public void setFloatValue(float value)
    {
        // A true result means the write is refused: the method returns without changing the value
        // or refreshing.
        if (HudAccessChecker.check(playerHUDsHolderWrapper.getPlayer(), internalQuantityHud, HudOrigin.API, true))
        {
            return;
        }
        internalQuantityHud.setValue(value, playerHUDsHolderWrapper.getPlayer());
        // The refresh runs after setValue so that the redraw shows the new value.
        ItemsCore.getInstance().hudManager.refreshPlayer(this.playerHUDsHolderWrapper.getPlayer());
    }

    public float getFloatValue()
    {
        return internalQuantityHud.getValue();
    }
}
