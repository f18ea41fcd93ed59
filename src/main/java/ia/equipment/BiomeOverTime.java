/*
 * An over-time trigger that grants only while the player's block is not in the given biome.
 */
package ia.equipment;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class BiomeOverTime extends GenericOverTime {

    final Biome biome;

    public BiomeOverTime(Biome biome, int minTicks, float amount, int minSkyLight, int maxSkyLight) {
        super(minTicks, amount, minSkyLight, maxSkyLight);
        this.biome = biome;
    }

    @Override
    boolean checkConditions(ElementBase element, Player player, int elapsed) {
        // The parent check runs first, so the tick counter advances and resets even when the biome
        // test then fails.
        return super.checkConditions(element, player, elapsed) && player.getLocation().getBlock().getBiome() != biome;
    }
}
