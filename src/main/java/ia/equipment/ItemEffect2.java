package ia.equipment;

/** An entry of a recipe group: an item whose recipes the group shows, if enabled. */
public class ItemEffect2
{
    private final CustomItem item;
    private final boolean enabled;

    /**
     * A disabled entry still holds its item; only enabled entries have their recipes shown.
     */
    public ItemEffect2(CustomItem item, boolean enabled)
    {
        this.item = item;
        this.enabled = enabled;
    }

    public CustomItem getItem()
    {
        return item;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
