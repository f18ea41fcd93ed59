/*
 * Extends PathUtils, so its helpers are reachable through this class too. Adds parsing of colours
 * from several text forms, hex output, integer checks, a bounded random number, reverse map
 * lookup, file reading and listing, and detection of attack use-entity packets. Every method is
 * static, and the only shared data is the fixed table of colour names.
 */
package ia.equipment;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Color;

/** More small helpers: colours, numbers, files and packets (the shared ones are in PathUtils). */
public class RandomUtils extends PathUtils
{
    /** Bukkit's named colours. */
    private static final Map<String, Integer> NAMED_COLORS = Map.ofEntries(Map.entry("WHITE", 0xFFFFFF),
            Map.entry("SILVER", 0xC0C0C0), Map.entry("GRAY", 0x808080), Map.entry("BLACK", 0x000000),
            Map.entry("RED", 0xFF0000), Map.entry("MAROON", 0x800000), Map.entry("YELLOW", 0xFFFF00),
            Map.entry("OLIVE", 0x808000), Map.entry("LIME", 0x00FF00), Map.entry("GREEN", 0x008000),
            Map.entry("AQUA", 0x00FFFF), Map.entry("TEAL", 0x008080), Map.entry("BLUE", 0x0000FF),
            Map.entry("NAVY", 0x000080), Map.entry("FUCHSIA", 0xFF00FF), Map.entry("PURPLE", 0x800080),
            Map.entry("ORANGE", 0xFFA500));

    /** An RGB colour written as "#RRGGBB", "RRGGBB", "r, g, b", a decimal number or a colour name; -1 when unreadable. */
    public static int parseRgb(String text)
    {
        if (text == null)
            return -1;
        String s = text.trim();
        try
        {
            // Names match ignoring case, e.g. "orange" gives 0xFFA500, and are checked before
            // every other form.
            if (NAMED_COLORS.containsKey(s.toUpperCase(Locale.ROOT)))
                return NAMED_COLORS.get(s.toUpperCase(Locale.ROOT));
            if (s.contains(","))
            {
                String[] p = s.split(",");
                int r = Integer.parseInt(p[0].trim()), g = Integer.parseInt(p[1].trim()), b = Integer.parseInt(p[2].trim());
                // Example: "255, 128, 0" gives 0xFF8000; each channel keeps only its low 8 bits,
                // so 256 reads as 0, and fewer than three parts throw and end in -1.
                return (r & 255) << 16 | (g & 255) << 8 | (b & 255);
            }
            // Example: "#FF8000" gives 0xFF8000; the mask drops anything above 24 bits.
            if (s.startsWith("#"))
                return Integer.parseInt(s.substring(1), 16) & 0xFFFFFF;
            // Six hex digits without '#' are read as hex only when at least one is a letter, so
            // "ff8000" is 0xFF8000 while "123456" falls through to the decimal case.
            if (s.length() == 6 && s.matches("[0-9a-fA-F]+") && !s.matches("\\d+"))
                return Integer.parseInt(s, 16);
            // Decimal RGB, e.g. "16777215" is white (0xFFFFFF).
            return Integer.parseInt(s) & 0xFFFFFF;
        }
        catch (RuntimeException e)
        {
            // Every successful result comes from the table or is limited to 24 bits, so -1 never
            // stands for a real colour.
            return -1;
        }
    }

    public static Color parseColor(String text)
    {
        int rgb = parseRgb(text);
        // Unreadable text yields null instead of an exception.
        return rgb == -1 ? null : Color.fromRGB(rgb);
    }

    public static Color fromRgb(int rgb)
    {
        // Masking drops alpha or other high bits, which Color.fromRGB would reject with an
        // exception.
        return Color.fromRGB(rgb & 0xFFFFFF);
    }

    public static String toHex(int rgb)
    {
        // Always six upper-case digits, e.g. 0xFF8000 gives "#FF8000" and 255 gives "#0000FF".
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    public static boolean hasColorPrefix(String text)
    {
        // A length above 1 ensures a code character follows the section sign.
        return text != null && text.length() > 1 && text.charAt(0) == ChatColor.COLOR_CHAR;
    }

    public static boolean isInteger(String text)
    {
        // Only an optional leading minus is allowed after trimming; "+5" and "1.0" are not
        // integers.
        return text != null && text.trim().matches("-?\\d+");
    }

    public static int parseInt(String text, int def)
    {
        return parseNumber(text, def);
    }

    /** Between min and max, both included. */
    public static int randomInt(int min, int max)
    {
        // max + 1 makes max itself reachable; a min greater than max makes nextInt throw.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static Object getKeyByValue(Map map, Integer value)
    {
        // A linear scan that returns the first key, in the map's iteration order, whose value
        // equals the given one; null when none does.
        for (Object entry : map.entrySet())
            if (value.equals(((Map.Entry) entry).getValue()))
                return ((Map.Entry) entry).getKey();
        return null;
    }

    public static String removePrefix(String text, String prefix)
    {
        return StringUtils.removeStart(text, prefix);
    }

    public static String substringAfter(String text, String separator)
    {
        return StringUtils.substringAfter(text, separator);
    }

    public static String getUnixPath(File file)
    {
        return getPath(file);
    }

    public static String getRelativePath(File file)
    {
        return toDisplayPath(file);
    }

    public static String readFile(String path)
    {
        try
        {
            // An IOException is rethrown unchecked, so a missing file surfaces as
            // UncheckedIOException.
            return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The files of the folder that pass the filter (none when it is not a folder). */
    public static List<File> listFiles(File folder, FileFilter filter)
    {
        File[] files = folder.listFiles(filter);
        // File.listFiles returns null for a non-folder or a read error; either way the caller gets
        // a list it can modify.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** The number of files in the folder and its subfolders. */
    public static int countFiles(File folder)
    {
        // Null extensions with recursion count every file at any depth; folders themselves are not
        // counted.
        return folder.isDirectory() ? FileUtils.listFiles(folder, null, true).size() : 0;
    }

    /** A use-entity packet that is an attack. */
    public static boolean isAttack(PacketEvent event)
    {
        PacketContainer packet = event.getPacket();
        // Server versions differ in which field holds the action; readSafely gives null for an
        // absent field instead of throwing, so the wrapped-enum field is tried next.
        EnumWrappers.EntityUseAction action = packet.getEntityUseActions().readSafely(0);
        if (action == null)
        {
            WrappedEnumEntityUseAction wrapped = packet.getEnumEntityUseActions().readSafely(0);
            action = wrapped == null ? null : wrapped.getAction();
        }
        // Interact packets, and packets with no readable action, give false.
        return action == EnumWrappers.EntityUseAction.ATTACK;
    }
}
