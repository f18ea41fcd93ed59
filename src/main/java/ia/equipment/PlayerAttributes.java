package ia.equipment;

import org.bukkit.entity.Player;

/** The player's connection latency, added to cooldowns so laggy players are not double-triggered. */
public class PlayerAttributes
{
    private static final PlayerAttributes instance = new PlayerAttributes();

    public static PlayerAttributes getInstance()
    {
        return instance;
    }

    /** Ping in milliseconds (Player.getPing on newer servers, the server player's "ping" field on older ones); 0 if unknown. */
    public int getPing(Player player)
    {
        try
        {
            // Reflection lets this run on servers whose Player has no getPing. Any failure falls
            // through to the field lookup.
            return (int) player.getClass().getMethod("getPing").invoke(player);
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            try
            {
                Object handle = player.getClass().getMethod("getHandle").invoke(player);
                return handle.getClass().getField("ping").getInt(handle);
            }
            catch (ReflectiveOperationException | RuntimeException e2)
            {
                // 0 adds no extra delay, so an unknown ping never lengthens a cooldown.
                return 0;
            }
        }
    }

    public int getExtraDelay(Player player)
    {
        // Ping is added one to one: a 150 ms ping gives 150 ms of extra delay.
        return getPing(player);
    }
}
