/*
 * Keeps per-player last-use times in a WeakHashMap, which drops an entry once its player object is
 * no longer referenced elsewhere. markUsed stores the current time in milliseconds. The checks
 * compare the elapsed milliseconds with the cooldown plus the player's ping, and the result is
 * never less than the cooldown itself.
 */
package ia.equipment;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class ListenerBase implements Module {

    private WeakHashMap lastUsed = new WeakHashMap();
    int cooldownTicks = 200;

    public ListenerBase() {
    }

    public ListenerBase(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public boolean isOnCooldown(Player player)
    {
        // With the default of 200 and a ping of 50 the limit is 250, so a player marked 100 ms ago
        // is still on cooldown.
        int cooldown = Math.max(cooldownTicks, PlayerAttributes.getInstance().getPing(player) + cooldownTicks);
        long lastUsedMillis = (Long) lastUsed.getOrDefault(player, 0L);
        return System.currentTimeMillis() - lastUsedMillis < cooldown;
    }

    public boolean isOnCooldownFor(Player player, int cooldown)
    {
        cooldown = Math.max(cooldown, PlayerAttributes.getInstance().getPing(player) + cooldown);
        long lastUsedMillis = (Long) lastUsed.getOrDefault(player, 0L);
        return System.currentTimeMillis() - lastUsedMillis < cooldown;
    }

    public void markUsed(Player player)
    {
        lastUsed.put(player, System.currentTimeMillis());
    }
}
