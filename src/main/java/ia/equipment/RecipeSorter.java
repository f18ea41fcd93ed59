package ia.equipment;

import java.util.ArrayList;

/** Empties the core's per-load lists before the recipe phase fills them again. */
public class RecipeSorter
{
    /**
     * Clears in place, so every holder of this list sees it empty.
     */
    public static void clear(ArrayList list)
    {
        list.clear();
    }
}
