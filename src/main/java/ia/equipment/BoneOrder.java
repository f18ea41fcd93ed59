package ia.equipment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bone order of entity models: named by their numeric suffix ("arm_3" before "leg_10"), names
 * without one last, alphabetically.
 */
public class BoneOrder {

    public static List sort(ArrayList names) {
        // Sorts a copy; the given list is not changed.
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted, (a, b) -> {
            // Names are ordered by numeric suffix first, so "leg_2" comes before "arm_10". Names
            // with equal suffixes are ordered alphabetically.
            int c = Long.compare(suffix(a), suffix(b));
            return c != 0 ? c : a.compareTo(b);
        });
        return sorted;
    }

    private static long suffix(String name) {
        int i = name.lastIndexOf('_');
        try {
            // No "_", or a suffix that does not parse as a number (such as "arm_"), gives
            // Long.MAX_VALUE and puts the name last.
            return i < 0 ? Long.MAX_VALUE : Long.parseLong(name.substring(i + 1));
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
