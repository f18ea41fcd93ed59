package ia.equipment;

/** A slot holding one value, filled by whoever receives it. */
public class RecipeSlots
{
    /**
     * Null until set; readers treat null as nothing received.
     */
    public Object value;

    public static RecipeSlots create()
    {
        return new RecipeSlots();
    }

    public void set(Object value)
    {
        this.value = value;
    }
}
