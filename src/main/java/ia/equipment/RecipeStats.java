package ia.equipment;

/** How many recipes the current load registered. */
public class RecipeStats
{
    /**
     * Raised once for each recipe that registered without an exception.
     */
    public static int registered;

    public static void reset()
    {
        registered = 0;
    }
}
