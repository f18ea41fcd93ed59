/*
 * Base class for item actions. It adds an optional cooldown and label to ActionHandler, and its
 * setters return this so calls can be chained.
 */
package ia.equipment;

public abstract class ItemEffect implements ActionHandler
{
    /**
     * -1 means no cooldown. Because hasCooldown requires a value above 0, a cooldown of 0 also
     * counts as none.
     */
    public long cooldown = -1;
    public String label;

    public long getCooldown()
    {
        return cooldown;
    }
    public ItemEffect setCooldown( int cooldown)
    {
        this.cooldown = cooldown;
        return this;
    }
    public boolean hasCooldown()
    {
        return cooldown > 0;
    }

    public ItemEffect setLabel( String label)
    {
        this.label = label;
        return this;
    }
    public boolean hasLabel()
    {
        return label != null;
    }
}
