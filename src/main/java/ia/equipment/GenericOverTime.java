/*
 * Periodic HUD trigger: each apply call adds the elapsed ticks to a counter. Once the counter
 * reaches minTicks and the player passes the creative, world and sky-light checks, amount is added
 * to the stored value and the HUD is resent. Subclasses narrow the check by overriding
 * checkConditions, and copy() clones the instance, counter included.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class GenericOverTime implements Trigger, Cloneable {

    public final int minTicks;
    public final float amount;
    public final int minSkyLight;
    public final int maxSkyLight;

    protected int ticksElapsed = 0;

    public GenericOverTime(int minTicks, float amount, int minSkyLight, int maxSkyLight) {
        this.minTicks = minTicks;
        this.amount = amount;
        this.minSkyLight = minSkyLight;
        this.maxSkyLight = maxSkyLight;
    }

    public GenericOverTime copy() {
        try {
            return (GenericOverTime) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void apply(ElementBase element, Player player, int elapsed) {
        if (checkConditions(element, player, elapsed)) {
            grant(element, player, elapsed);
        }
    }


    /**
     * Creative players and worlds where the element is hidden return before the counter moves, so
     * that time does not count. Example, minTicks 60 with 20-tick calls: the counter reads 20,
     * then 40, then 60, which resets it to 0.
     */
    boolean checkConditions(ElementBase element, Player player, int elapsed) {
        if (player.getGameMode() == GameMode.CREATIVE)
            return false;

        if (!element.isVisibleInWorld(player.getWorld()))
            return false;

        this.ticksElapsed += elapsed;

        if (ticksElapsed < minTicks) {
            return false;
        } else {
            // Reset the time counter
            ticksElapsed = 0;
        }

        // Light is checked only when both bounds are set. Because the counter was already reset, a
        // failed light check uses up the whole interval.
        if (!(minSkyLight == -1 || maxSkyLight == -1) && (player.getLocation().getBlock().getLightFromSky() < minSkyLight || player.getLocation().getBlock().getLightFromSky() > maxSkyLight)) {
            return false;
        }
        return true;
    }

    void grant(ElementBase element, Player player, int elapsed) {
        // Reads the value stored in player data, with the element fallback, and does not use the
        // element's in-memory value.
        element.setValue(PluginCore.getInstance().playerData.getValue(player, element.key, element.getFallbackValue()) + this.amount, player);
        PluginCore.getInstance().hudManager.sendHud(player);

        if(Main.config.getBoolean("debug.huds.log-triggers")) {
            Logger.log("GenericOverTime " + amount);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
