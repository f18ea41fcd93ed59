package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ChunkUtil {

    public static void dropItem(Location location, ItemStack item) {
        location.getWorld().dropItem(location, item);
    }

    public static void dropNaturally(Location location, ItemStack item) {
        location.getWorld().dropItemNaturally(location, item);
    }

    /**
     * A broken custom block drops one of its item, unless its config cancels the drop.
     */
    public static void dropLoot(Location location, ItemHolder block) {
        // A holder with wireless set drops nothing on break.
        if (block.wireless) return;
        ItemStack drop = new ItemStack(block);
        // The new stack copies the holder's amount, so it is forced to one and a break never drops
        // more than one item.
        drop.setAmount(1);
        dropNaturally(location, drop);
    }

    /**
     * Positions of the blocks within the given horizontal and vertical distance of the location.
     */
    public static List<Vector> getNearbyBlocks(Location location, int horizontal, int vertical) {
        List<Vector> list = new ArrayList<>();
        // Negative distances give an empty list. Otherwise the result has (2h+1)² × (2v+1)
        // entries; h=1, v=0 gives 9, including the location's own block.
        for (int x = -horizontal; x <= horizontal; x++)
            for (int y = -vertical; y <= vertical; y++)
                for (int z = -horizontal; z <= horizontal; z++)
                    list.add(new Vector(location.getBlockX() + x, location.getBlockY() + y, location.getBlockZ() + z));
        return list;
    }

    public static boolean isValidBiome(String name) {
        return EnumUtils.isEnumValue(name, Biome.class);
    }
}
