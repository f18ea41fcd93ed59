package ia.equipment;

/** One "custom_variants" model of a block: a model path, a weight and x/y rotations; null when unset. */
public class BlockModelVariant
{
    public final String model;
    /**
     * Boxed types let values left out of the config stay null instead of 0 or false.
     */
    public final Integer weight, x, y;
    public final Boolean uvlock;

    public BlockModelVariant(String model, Integer weight, Integer x, Integer y, Boolean uvlock)
    {
        this.model = model;
        this.weight = weight;
        this.x = x;
        this.y = y;
        this.uvlock = uvlock;
    }
}
