package ia.equipment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/** Block locations where recipes are handled by the plugin (custom workstations placed in the world). */
public class RecipeEvents
{
    static final RecipeEvents instance = new RecipeEvents();
    /**
     * A concurrent set, so track, isTracked and unregister may run on different threads.
     */
    final Set<Location> tracked = ConcurrentHashMap.newKeySet();

    public static RecipeEvents getInstance()
    {
        return instance;
    }

    public void track(Location location)
    {
        // Stored as the block's own location, so any point inside the same block matches in
        // isTracked.
        tracked.add(location.getBlock().getLocation());
    }

    public boolean isTracked(Location location)
    {
        return tracked.contains(location.getBlock().getLocation());
    }

    /** Forgets every location (on reload). */
    public void unregister()
    {
        tracked.clear();
    }
}
