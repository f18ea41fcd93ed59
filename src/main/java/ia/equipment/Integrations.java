package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/** What other plugins say about players, for the HUD. */
public class Integrations
{
    /** Set when an AFK plugin is hooked; none is, so HUDs never pause for AFK players. */
    public AfkIntegration afkIntegration;
    /**
     * One instance for the whole plugin, never replaced.
     */
    public final VanishIntegration vanishIntegration = new VanishIntegration();

    public interface AfkIntegration
    {
        boolean isPaused();
    }

    /** Vanish plugins mark vanished players with the "vanished" metadata key. */
    public static class VanishIntegration
    {
        public boolean isVanished(Player player)
        {
            // Any one true value counts, since several plugins may set the same key.
            for (MetadataValue value : player.getMetadata("vanished"))
                if (value.asBoolean())
                    return true;
            return false;
        }
    }
}
