package ia.equipment;

import java.util.Map;

/** Reverse look-up in a map. */
public class MapHelper
{
    /** The first key whose value equals the given one, or null. */
    public static Object getKey(Map map, String value)
    {
        // Linear scan; value must not be null. With duplicate values the map's iteration order
        // decides which key comes back.
        for (Object entry : map.entrySet())
            if (value.equals(((Map.Entry) entry).getValue()))
                return ((Map.Entry) entry).getKey();
        return null;
    }
}
