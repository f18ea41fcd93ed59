// Stand-in for Denizen's LocationTag: a location as a script value, written "x,y,z,world" (optionally "l@...");
// its tags and mechanisms are in tagProcessor.
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.tags.ObjectTagProcessor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationTag extends Location implements ObjectTag {
    public static final ObjectTagProcessor<LocationTag> tagProcessor = new ObjectTagProcessor<>();

    public LocationTag(World world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public LocationTag(Location location) {
        this(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    /** The location written "x,y,z,world", or null if the text is none (or the world is not loaded). */
    public static LocationTag valueOf(String text) {
        String[] parts = (text.startsWith("l@") ? text.substring(2) : text).split(",");
        // Only exactly four parts parse here; Denizen's LocationTag also accepts pitch and yaw.
        if (parts.length != 4) {
            return null;
        }
        try {
            World world = Bukkit.getWorld(parts[3]);
            return world == null ? null : new LocationTag(world, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String identify() {
        return "l@" + getX() + "," + getY() + "," + getZ() + "," + getWorld().getName();
    }
}
