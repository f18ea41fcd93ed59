package ia.equipment;

import java.util.ArrayList;
import java.util.List;

/** Crafting patterns: rows of up to 3 symbols, 'x' (or a space) for an empty cell. */
public class PatternUtils
{
    /** In place: empty cells become 'x' and every row is padded to 3 cells. */
    public static void normalizePattern(String[] pattern)
    {
        for (int i = 0; i < pattern.length; i++)
        {
            // A space counts as an empty cell. Rows longer than 3 are kept as they are.
            StringBuilder row = new StringBuilder(pattern[i].replace(' ', 'x'));
            while (row.length() < 3)
                row.append('x');
            pattern[i] = row.toString();
        }
    }

    /** The pattern without its empty outer rows and columns; null when it has no symbol at all. */
    public static String[] trimPattern(String[] pattern)
    {
        // left starts at MAX_VALUE so the first symbol's column always replaces it.
        int top = -1, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int r = 0; r < pattern.length; r++)
            for (int c = 0; c < pattern[r].length(); c++)
                if (pattern[r].charAt(c) != 'x')
                {
                    if (top < 0)
                        top = r;
                    bottom = r;
                    left = Math.min(left, c);
                    right = Math.max(right, c);
                }
        if (top < 0)
            return null;
        List<String> rows = new ArrayList<>();
        for (int r = top; r <= bottom; r++)
        {
            StringBuilder row = new StringBuilder();
            for (int c = left; c <= right; c++)
                row.append(c < pattern[r].length() ? pattern[r].charAt(c) : 'x');
            rows.add(row.toString());
        }
        return rows.toArray(new String[0]);
    }

    public static ShapeSettings buildShapeSettings(String[] pattern)
    {
        String[] trimmed = trimPattern(pattern);
        // Passes width, then row count: {"xax","xbx","xxx"} trims to {"a","b"}, which gives 1 and
        // 2. An all-empty pattern gives 0 and 0.
        return trimmed == null ? new ShapeSettings(0, 0) : new ShapeSettings(trimmed[0].length(), trimmed.length);
    }
}
