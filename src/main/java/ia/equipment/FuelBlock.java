/*
 * Component holding a fuel amount and a set of accepted materials; isFuel checks a block's
 * Material against that set.
 */
package ia.equipment;

import java.util.HashSet;

import org.bukkit.block.Block;

public class FuelBlock extends MobComponent {
    public static final String FUEL_TYPE_ID = "fuel";
    public short fuelAmount;
    /**
     * Raw set; isFuel looks it up with Block.getType(), so only Material entries can ever match.
     */
    public HashSet fuelMaterials;

    public FuelBlock(CustomItem item, short amount) {
        super(item);
        this.fuelAmount = amount;
        this.fuelMaterials = new HashSet();
    }

    // An empty material set accepts every block
    public boolean isFuel(Block block) {
        if (this.fuelMaterials.isEmpty())
            return true;
        return this.fuelMaterials.contains(block.getType());
    }
}
