package ia.equipment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items whose recipes are shown together. The core's root group indexes the groups of each holder
 * item in byHolder (holder -> List of RecipeGroup).
 */
public class RecipeGroup
{
    public final List entries = new ArrayList();
    /**
     * Untyped map: readers must cast each value to a List of RecipeGroup.
     */
    public final HashMap byHolder = new HashMap();

    public List getEntries()
    {
        return entries;
    }
}
