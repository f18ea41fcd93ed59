// Stand-in for the 1.15 server's HeightMap: which blocks count for the height of a column.
package net.minecraft.server.v1_15_R1;

import java.util.function.Predicate;

public class HeightMap {
    public enum Type {
        WORLD_SURFACE_WG(t -> !t.isAir()), WORLD_SURFACE(t -> !t.isAir()), OCEAN_FLOOR_WG(org.bukkit.Material::isSolid),
        OCEAN_FLOOR(org.bukkit.Material::isSolid), MOTION_BLOCKING(t -> t.isSolid() || Material.of(t).isLiquid()),
        MOTION_BLOCKING_NO_LEAVES(t -> (t.isSolid() || Material.of(t).isLiquid()) && Material.of(t) != Material.LEAVES);

        final Predicate<org.bukkit.Material> counts;

        Type(Predicate<org.bukkit.Material> counts) {
            this.counts = counts;
        }
    }
}
