/*
 * Builds lookup tables that map a padding amount to a fixed string, one left table and one right
 * table, and offers helpers that wrap or extend text and Adventure components with them. The
 * static initialiser runs init first. init fills keys 0 through 128 with literal strings, derives
 * 129 through 2048 from smaller entries, and then mirrors both string tables into component
 * tables. charWidths is filled afterwards and only feeds getTextWidth. Positive paddings put the
 * left table's entry in front, and negative ones swap the two tables.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.function.BiConsumer;

import lonelibs.net.kyori.adventure.text.Component;

public class PaddingUtil {

    /**
     * Both string tables are keyed by Integer magnitude. Only magnitudes 0 to 2048 are filled,
     * plus Integer.MAX_VALUE in the left table, so any other lookup returns null.
     */
    public static final HashMap leftPadStrings = new HashMap();
    public static final HashMap rightPadStrings = new HashMap();

    /**
     * The component tables hold one Component.text per string-table key, built at the end of init,
     * so they share the string tables' key sets.
     */
    public static final HashMap leftPadComponents = new HashMap();
    public static final HashMap rightPadComponents = new HashMap();

    /**
     * Maps a character to the width that getTextWidth adds for it; characters not listed count as
     * 5.
     */
    public static final HashMap charWidths;

    static {
        // init must run before anything reads the pad tables; it does not touch charWidths, so
        // filling charWidths after it leaves nothing unset.
        init();
        charWidths = new HashMap();
        // Uppercase letters count 5 except 'I' at 3, and the few listed lowercase letters count
        // less than the default.
        charWidths.put(' ', 4);
        charWidths.put('A', 5);
        charWidths.put('B', 5);
        charWidths.put('C', 5);
        charWidths.put('D', 5);
        charWidths.put('E', 5);
        charWidths.put('F', 5);
        charWidths.put('G', 5);
        charWidths.put('H', 5);
        charWidths.put('I', 3);
        charWidths.put('J', 5);
        charWidths.put('K', 5);
        charWidths.put('L', 5);
        charWidths.put('M', 5);
        charWidths.put('N', 5);
        charWidths.put('O', 5);
        charWidths.put('P', 5);
        charWidths.put('Q', 5);
        charWidths.put('R', 5);
        charWidths.put('S', 5);
        charWidths.put('T', 5);
        charWidths.put('U', 5);
        charWidths.put('V', 5);
        charWidths.put('X', 5);
        charWidths.put('Y', 5);
        charWidths.put('W', 5);
        charWidths.put('Z', 5);
        charWidths.put('f', 4);
        charWidths.put('i', 1);
        charWidths.put('k', 4);
        charWidths.put('l', 2);
        charWidths.put('t', 3);
    }

    public static void init() {
        int i = 0;
        // Integer.MAX_VALUE is the only key outside 0 to 2048, and only the left table has it; the
        // helpers reach it only when passed that exact value.
        leftPadStrings.put(Integer.MAX_VALUE, "");
        // Keys 0 to 128 are written literally. Every larger key up to 2048 is derived from these
        // through the loops below, so a change here flows into all derived entries.
        leftPadStrings.put(0, "");
        leftPadStrings.put(1, "");
        leftPadStrings.put(2, "");
        leftPadStrings.put(3, "");
        leftPadStrings.put(4, "");
        leftPadStrings.put(5, "");
        leftPadStrings.put(6, "");
        leftPadStrings.put(7, "");
        leftPadStrings.put(8, "");
        leftPadStrings.put(9, "");
        leftPadStrings.put(10, "");
        leftPadStrings.put(11, "");
        leftPadStrings.put(12, "");
        leftPadStrings.put(13, "");
        leftPadStrings.put(14, "");
        leftPadStrings.put(15, "");
        leftPadStrings.put(16, "");
        leftPadStrings.put(17, "");
        leftPadStrings.put(18, "");
        leftPadStrings.put(19, "");
        leftPadStrings.put(20, "");
        leftPadStrings.put(21, "");
        leftPadStrings.put(22, "");
        leftPadStrings.put(23, "");
        leftPadStrings.put(24, "");
        leftPadStrings.put(25, "");
        leftPadStrings.put(26, "");
        leftPadStrings.put(27, "");
        leftPadStrings.put(28, "");
        leftPadStrings.put(29, "");
        leftPadStrings.put(30, "");
        leftPadStrings.put(31, "");
        leftPadStrings.put(32, "");
        leftPadStrings.put(33, "");
        leftPadStrings.put(34, "");
        leftPadStrings.put(35, "");
        leftPadStrings.put(36, "");
        leftPadStrings.put(37, "");
        leftPadStrings.put(38, "");
        leftPadStrings.put(39, "");
        leftPadStrings.put(40, "");
        leftPadStrings.put(41, "");
        leftPadStrings.put(42, "");
        leftPadStrings.put(43, "");
        leftPadStrings.put(44, "");
        leftPadStrings.put(45, "");
        leftPadStrings.put(46, "");
        leftPadStrings.put(47, "");
        leftPadStrings.put(48, "");
        leftPadStrings.put(49, "");
        leftPadStrings.put(50, "");
        leftPadStrings.put(51, "");
        leftPadStrings.put(52, "");
        leftPadStrings.put(53, "");
        leftPadStrings.put(54, "");
        leftPadStrings.put(55, "");
        leftPadStrings.put(56, "");
        leftPadStrings.put(57, "");
        leftPadStrings.put(58, "");
        leftPadStrings.put(59, "");
        leftPadStrings.put(60, "");
        leftPadStrings.put(61, "");
        leftPadStrings.put(62, "");
        leftPadStrings.put(63, "");
        leftPadStrings.put(64, "");
        leftPadStrings.put(65, "");
        leftPadStrings.put(66, "");
        leftPadStrings.put(67, "");
        leftPadStrings.put(68, "");
        leftPadStrings.put(69, "");
        leftPadStrings.put(70, "");
        leftPadStrings.put(71, "");
        leftPadStrings.put(72, "");
        leftPadStrings.put(73, "");
        leftPadStrings.put(74, "");
        leftPadStrings.put(75, "");
        leftPadStrings.put(76, "");
        leftPadStrings.put(77, "");
        leftPadStrings.put(78, "");
        leftPadStrings.put(79, "");
        leftPadStrings.put(80, "");
        leftPadStrings.put(81, "");
        leftPadStrings.put(82, "");
        leftPadStrings.put(83, "");
        leftPadStrings.put(84, "");
        leftPadStrings.put(85, "");
        leftPadStrings.put(86, "");
        leftPadStrings.put(87, "");
        leftPadStrings.put(88, "");
        leftPadStrings.put(89, "");
        leftPadStrings.put(90, "");
        leftPadStrings.put(91, "");
        leftPadStrings.put(92, "");
        leftPadStrings.put(93, "");
        leftPadStrings.put(94, "");
        leftPadStrings.put(95, "");
        leftPadStrings.put(96, "");
        leftPadStrings.put(97, "");
        leftPadStrings.put(98, "");
        leftPadStrings.put(99, "");
        leftPadStrings.put(100, "");
        leftPadStrings.put(101, "");
        leftPadStrings.put(102, "");
        leftPadStrings.put(103, "");
        leftPadStrings.put(104, "");
        leftPadStrings.put(105, "");
        leftPadStrings.put(106, "");
        leftPadStrings.put(107, "");
        leftPadStrings.put(108, "");
        leftPadStrings.put(109, "");
        leftPadStrings.put(110, "");
        leftPadStrings.put(111, "");
        leftPadStrings.put(112, "");
        leftPadStrings.put(113, "");
        leftPadStrings.put(114, "");
        leftPadStrings.put(115, "");
        leftPadStrings.put(116, "");
        leftPadStrings.put(117, "");
        leftPadStrings.put(118, "");
        leftPadStrings.put(119, "");
        leftPadStrings.put(120, "");
        leftPadStrings.put(121, "");
        leftPadStrings.put(122, "");
        leftPadStrings.put(123, "");
        leftPadStrings.put(124, "");
        leftPadStrings.put(125, "");
        leftPadStrings.put(126, "");
        leftPadStrings.put(127, "");
        leftPadStrings.put(128, "");
        // Larger paddings are built by prefixing a base step to the smaller ones
        int readFrom = 1;
        // Each derived entry is the literal prefix followed by an earlier entry: 129 reads 1, 200
        // reads 72 and 255 reads 127. This range therefore depends only on the literal block.
        for (int i2 = 129; i2 <= 255; i2++) {
            String selectedElement = (String) leftPadStrings.get(readFrom++);
            leftPadStrings.put(i2, "" + selectedElement);
        }
        // 256 is written directly because the loop above stops at 255 and the next one starts at
        // 257.
        leftPadStrings.put(256, "");
        readFrom = 1;
        // readFrom restarts at 1, so 257 reads 1 and 511 reads 255, which the previous loop built.
        // If the loops ran out of order, get would return null for keys not yet present and the
        // text "null" would be stored.
        for (int i2 = 257; i2 <= 511; i2++) {
            String selectedElement = (String) leftPadStrings.get(readFrom++);
            leftPadStrings.put(i2, "" + selectedElement);
        }
        // 512 gets its own literal, like 256, because the ranges on either side skip it.
        leftPadStrings.put(512, "");
        readFrom = 1;
        // 513 to 1023 read 1 to 511, so entries nest several levels deep. Example: 1000 reads 488,
        // which reads 232, which reads the literal 104.
        for (int i2 = 513; i2 <= 1023; i2++) {
            String selectedElement = (String) leftPadStrings.get(readFrom++);
            leftPadStrings.put(i2, "" + selectedElement);
        }
        // 1024 is literal as well; the final loop reads it when building 2048.
        leftPadStrings.put(1024, "");
        readFrom = 1;
        // This last range runs through 2048 and reads 1 to 1024, so 1025 reads 1 and 2048 reads
        // the literal 1024.
        for (int i2 = 1025; i2 <= 2048; i2++) {
            String selectedElement = (String) leftPadStrings.get(readFrom++);
            leftPadStrings.put(i2, "" + selectedElement);
        }
        // The right table repeats the same construction, literal 0 to 128 followed by the same
        // four derived ranges, but gets no Integer.MAX_VALUE key.
        rightPadStrings.put(0, "");
        rightPadStrings.put(1, "");
        rightPadStrings.put(2, "");
        rightPadStrings.put(3, "");
        rightPadStrings.put(4, "");
        rightPadStrings.put(5, "");
        rightPadStrings.put(6, "");
        rightPadStrings.put(7, "");
        rightPadStrings.put(8, "");
        rightPadStrings.put(9, "");
        rightPadStrings.put(10, "");
        rightPadStrings.put(11, "");
        rightPadStrings.put(12, "");
        rightPadStrings.put(13, "");
        rightPadStrings.put(14, "");
        rightPadStrings.put(15, "");
        rightPadStrings.put(16, "");
        rightPadStrings.put(17, "");
        rightPadStrings.put(18, "");
        rightPadStrings.put(19, "");
        rightPadStrings.put(20, "");
        rightPadStrings.put(21, "");
        rightPadStrings.put(22, "");
        rightPadStrings.put(23, "");
        rightPadStrings.put(24, "");
        rightPadStrings.put(25, "");
        rightPadStrings.put(26, "");
        rightPadStrings.put(27, "");
        rightPadStrings.put(28, "");
        rightPadStrings.put(29, "");
        rightPadStrings.put(30, "");
        rightPadStrings.put(31, "");
        rightPadStrings.put(32, "");
        rightPadStrings.put(33, "");
        rightPadStrings.put(34, "");
        rightPadStrings.put(35, "");
        rightPadStrings.put(36, "");
        rightPadStrings.put(37, "");
        rightPadStrings.put(38, "");
        rightPadStrings.put(39, "");
        rightPadStrings.put(40, "");
        rightPadStrings.put(41, "");
        rightPadStrings.put(42, "");
        rightPadStrings.put(43, "");
        rightPadStrings.put(44, "");
        rightPadStrings.put(45, "");
        rightPadStrings.put(46, "");
        rightPadStrings.put(47, "");
        rightPadStrings.put(48, "");
        rightPadStrings.put(49, "");
        rightPadStrings.put(50, "");
        rightPadStrings.put(51, "");
        rightPadStrings.put(52, "");
        rightPadStrings.put(53, "");
        rightPadStrings.put(54, "");
        rightPadStrings.put(55, "");
        rightPadStrings.put(56, "");
        rightPadStrings.put(57, "");
        rightPadStrings.put(58, "");
        rightPadStrings.put(59, "");
        rightPadStrings.put(60, "");
        rightPadStrings.put(61, "");
        rightPadStrings.put(62, "");
        rightPadStrings.put(63, "");
        rightPadStrings.put(64, "");
        rightPadStrings.put(65, "");
        rightPadStrings.put(66, "");
        rightPadStrings.put(67, "");
        rightPadStrings.put(68, "");
        rightPadStrings.put(69, "");
        rightPadStrings.put(70, "");
        rightPadStrings.put(71, "");
        rightPadStrings.put(72, "");
        rightPadStrings.put(73, "");
        rightPadStrings.put(74, "");
        rightPadStrings.put(75, "");
        rightPadStrings.put(76, "");
        rightPadStrings.put(77, "");
        rightPadStrings.put(78, "");
        rightPadStrings.put(79, "");
        rightPadStrings.put(80, "");
        rightPadStrings.put(81, "");
        rightPadStrings.put(82, "");
        rightPadStrings.put(83, "");
        rightPadStrings.put(84, "");
        rightPadStrings.put(85, "");
        rightPadStrings.put(86, "");
        rightPadStrings.put(87, "");
        rightPadStrings.put(88, "");
        rightPadStrings.put(89, "");
        rightPadStrings.put(90, "");
        rightPadStrings.put(91, "");
        rightPadStrings.put(92, "");
        rightPadStrings.put(93, "");
        rightPadStrings.put(94, "");
        rightPadStrings.put(95, "");
        rightPadStrings.put(96, "");
        rightPadStrings.put(97, "");
        rightPadStrings.put(98, "");
        rightPadStrings.put(99, "");
        rightPadStrings.put(100, "");
        rightPadStrings.put(101, "");
        rightPadStrings.put(102, "");
        rightPadStrings.put(103, "");
        rightPadStrings.put(104, "");
        rightPadStrings.put(105, "");
        rightPadStrings.put(106, "");
        rightPadStrings.put(107, "");
        rightPadStrings.put(108, "");
        rightPadStrings.put(109, "");
        rightPadStrings.put(110, "");
        rightPadStrings.put(111, "");
        rightPadStrings.put(112, "");
        rightPadStrings.put(113, "");
        rightPadStrings.put(114, "");
        rightPadStrings.put(115, "");
        rightPadStrings.put(116, "");
        rightPadStrings.put(117, "");
        rightPadStrings.put(118, "");
        rightPadStrings.put(119, "");
        rightPadStrings.put(120, "");
        rightPadStrings.put(121, "");
        rightPadStrings.put(122, "");
        rightPadStrings.put(123, "");
        rightPadStrings.put(124, "");
        rightPadStrings.put(125, "");
        rightPadStrings.put(126, "");
        rightPadStrings.put(127, "");
        rightPadStrings.put(128, "");
        readFrom = 1;
        // Same read pattern as the left table: 129 reads 1 and 255 reads 127, both from the
        // literal block just written.
        for (int i2 = 129; i2 <= 255; i2++) {
            String selectedElement = (String) rightPadStrings.get(readFrom++);
            rightPadStrings.put(i2, "" + selectedElement);
        }
        // Written directly for the same reason as left key 256.
        rightPadStrings.put(256, "");
        readFrom = 1;
        // 257 to 511 read 1 to 255, all present by now.
        for (int i2 = 257; i2 <= 511; i2++) {
            String selectedElement = (String) rightPadStrings.get(readFrom++);
            rightPadStrings.put(i2, "" + selectedElement);
        }
        // Literal entry, since the loops on either side skip 512.
        rightPadStrings.put(512, "");
        readFrom = 1;
        // 513 to 1023 read 1 to 511 of the right table, never the left.
        for (int i2 = 513; i2 <= 1023; i2++) {
            String selectedElement = (String) rightPadStrings.get(readFrom++);
            rightPadStrings.put(i2, "" + selectedElement);
        }
        // Literal entry needed before the final loop reaches it at 2048.
        rightPadStrings.put(1024, "");
        readFrom = 1;
        // 1025 to 2048 read 1 to 1024, completing the right table up to 2048.
        for (int i2 = 1025; i2 <= 2048; i2++) {
            String selectedElement = (String) rightPadStrings.get(readFrom++);
            rightPadStrings.put(i2, "" + selectedElement);
        }
        // Conversion runs only after both string tables are complete, so each component wraps the
        // final string. forEach visits every key, so the left component table also gets the
        // Integer.MAX_VALUE entry.
        leftPadStrings.forEach((BiConsumer<Integer, String>) (integer, s) -> {
            leftPadComponents.put(integer, Component.text(s));
        });
        rightPadStrings.forEach((BiConsumer<Integer, String>) (integer, s) -> {
            rightPadComponents.put(integer, Component.text(s));
        });
    }

    /**
     * Positive padding puts left[n] before the text and right[n] after it, and negative padding
     * swaps the two, using the magnitude for both. Example: padString("x", 3) is left[3] + "x" +
     * right[3], and -3 gives right[3] + "x" + left[3]. Zero returns the same object. A magnitude
     * with no entry yields null, which concatenation writes as the text "null".
     */
    public static String padString(String string, int padding) {
        if (padding == 0) {
            return string;
        }
        int abs = Math.abs(padding);
        if (padding >= 0) {
            String result = leftPadStrings.get(abs) + string + rightPadStrings.get(abs);
            return result;
        } else {
            String result = rightPadStrings.get(abs) + string + leftPadStrings.get(abs);
            return result;
        }
    }

    /**
     * Uses the same table choice as padString. Adventure's append returns a new component, so the
     * shared cached entries are not altered. A missing leading entry casts to null, and calling
     * append on it throws NullPointerException.
     */
    public static Component padComponent(Component string, int padding) {
        if (padding == 0) {
            return string;
        }
        int abs = Math.abs(padding);
        if (padding >= 0) {
            Component result = ((Component) leftPadComponents.get(abs)).append(string).append((Component) rightPadComponents.get(abs));
            return result;
        } else {
            Component result = ((Component) rightPadComponents.get(abs)).append(string).append((Component) leftPadComponents.get(abs));
            return result;
        }
    }

    /**
     * Adds padding on one side only, always before the text: the left entry for positive amounts
     * and the right entry for negative ones.
     */
    public static String padLeft(String string, int padding) {
        if (padding == 0) {
            return string;
        }
        if (padding >= 0) {
            String result = leftPadStrings.get(Math.abs(padding))+ string;
            return result;
        } else {
            String result = rightPadStrings.get(Math.abs(padding)) + string;
            return result;
        }
    }

    /**
     * Appends after the text but still takes the left table for positive amounts and the right
     * table for negative ones; renderBlank relies on this to build a blank of a font's width from
     * an empty string.
     */
    public static String padRight(String string, int padding) {
        if (padding == 0) {
            return string;
        }
        if (padding >= 0) {
            string = string + leftPadStrings.get(Math.abs(padding));
            return string;
        } else {
            string = string + rightPadStrings.get(Math.abs(padding));
            return string;
        }
    }

    /**
     * Sums per-character widths with a default of 5: "Hi" gives 5 + 1 = 6, and "ab" gives 10
     * because neither letter is listed. The deprecation only makes callers get a compiler warning;
     * the method still works.
     */
    @Deprecated
    public static int getTextWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // charAt walks UTF-16 units, so a character outside the Basic Multilingual Plane is
            // counted as two units of 5 each.
            width += ((Integer) charWidths.getOrDefault(c, 5));
        }
        return width;
    }
}
