package ia.equipment;

/** The size of a shaped recipe's symbols once the empty outer rows and columns are cut off. */
public class ShapeSettings
{
    /**
     * Counted in symbols after trimming the empty outer rows and columns.
     */
    public final int width;
    public final int height;

    public ShapeSettings(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
