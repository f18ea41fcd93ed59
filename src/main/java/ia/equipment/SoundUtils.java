package ia.equipment;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/** Sounds played or stopped at a location, for the players that can hear them there. */
public class SoundUtils
{
    /** Players farther than this from the location do not hear it stop. */
    static final double HEARING_RANGE = 64.0D;

    /**
     * Every player the world sends the sound to hears it; the range is not checked here.
     */
    public static void playSound(Location location, String sound, SoundCategory category, float volume, float pitch)
    {
        location.getWorld().playSound(location, sound, category, volume, pitch);
    }

    public static void playSound(Location location, SoundCategory category, Sound sound)
    {
        location.getWorld().playSound(location, sound, category, 1.0F, 1.0F);
    }

    public static void stopSound(Location location, SoundCategory category, String sound)
    {
        // Compares squared distances to skip the square root: 64 squared is 4096.
        for (Player player : location.getWorld().getPlayers())
            if (player.getLocation().distanceSquared(location) <= HEARING_RANGE * HEARING_RANGE)
                player.stopSound(sound, category);
    }
}
