package ia.equipment;

import java.io.File;

import org.bukkit.World;

/**
 * Where the region files of the custom block store live: <world>/data<folder>r.<x>.<z>.dat.
 */
public class RegionProvider {
    final String folder;

    public RegionProvider(String folder) {
        this.folder = folder;
    }

    public File getRegionFile(World world, int regionX, int regionZ) {
        // folder is joined without separators, so it must start and end with one: "/blocks/" gives
        // data/blocks/r.1.-2.dat.
        return new File(world.getWorldFolder(), "data" + folder + "r." + regionX + "." + regionZ + ".dat");
    }
}
