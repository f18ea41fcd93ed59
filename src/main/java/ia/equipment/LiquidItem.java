package ia.equipment;

/** A liquid or foliage colour of a content file. */
public class LiquidItem extends NamespacedObject
{
    public final int color;

    /**
     * namespace and id together give the colour's namespace:id (see NamespacedObject).
     */
    public LiquidItem(String namespace, String id, int color)
    {
        super(namespace, id);
        this.color = color;
    }
}
