package ia.equipment;

import java.util.Map;

/** Finds a free colour close to a taken one (custom armors are told apart by their colour). */
public class ColorFixer
{
    /** The nearest RGB not used as a key of the map, changing each channel by at most 8; null if none. */
    public static Integer findSimilarColor(int rgb, Map used)
    {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        // Tries growing cubes around the colour. At d=1 that is the 26 neighbours, so the first
        // free candidate is one of the nearest.
        for (int d = 1; d <= 8; d++)
            for (int dr = -d; dr <= d; dr++)
                for (int dg = -d; dg <= d; dg++)
                    for (int db = -d; db <= d; db++)
                    {
                        // Only the outer shell of each cube; the inner ones were tried at a
                        // smaller d.
                        if (Math.max(Math.abs(dr), Math.max(Math.abs(dg), Math.abs(db))) != d)
                            continue;
                        int nr = r + dr, ng = g + dg, nb = b + db;
                        // A channel outside 0..255 would spill into its neighbour when packed.
                        if (nr < 0 || ng < 0 || nb < 0 || nr > 255 || ng > 255 || nb > 255)
                            continue;
                        int candidate = nr << 16 | ng << 8 | nb;
                        // The candidate is boxed as an Integer, so the map only matches if its
                        // keys are Integers.
                        if (!used.containsKey(candidate))
                            return candidate;
                    }
        return null;
    }
}
