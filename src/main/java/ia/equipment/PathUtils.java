/*
 * Static helpers used across the plugin: chat colour translation, decimal formatting and rounding,
 * lenient number parsing with a default, path normalisation relative to the plugin's data folder,
 * arrow and item tagging, and ProtocolLib listener registration and packet sending. The methods
 * share no state. The data-folder and packet helpers look up the plugin instance or ProtocolLib's
 * protocol manager on each call. Several methods are aliases of others (format and formatName of
 * colorize, registerPacketListener of registerListener), so either name gives the same result.
 * Failures to send a packet are logged, not thrown.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

/** Small text, number, path and packet helpers. RandomUtils adds more of the same kind. */
public class PathUtils
{
    public static String colorize(String text)
    {
        // Null passes through as null; '&' followed by a colour or format code becomes the section
        // sign, e.g. "&aHi" becomes "§aHi".
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    /** A text from the configuration as shown to players ('&' colour codes translated). */
    public static String format(String text)
    {
        return colorize(text);
    }

    public static String formatName(String name)
    {
        return colorize(name);
    }

    /** The number rounded to the given decimals; without fixed decimals trailing zeros are dropped (7.50 -> 7.5). */
    public static String format(double value, int decimals, boolean fixedDecimals)
    {
        // HALF_UP rounds ties away from zero: 2.345 with 2 decimals gives 2.35 and -2.345 gives
        // -2.35.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
        // toPlainString keeps stripped values out of exponent form: 10.00 strips to 1E+1 but
        // prints "10".
        return (fixedDecimals ? rounded : rounded.stripTrailingZeros()).toPlainString();
    }

    public static double round(float value, int decimals)
    {
        // The rounded value comes back as a double, e.g. 1.25f with 1 decimal gives 1.3.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static int ceilDiv(int a, int b)
    {
        // Rounds up for a positive b, e.g. ceilDiv(7, 3) = floorDiv(9, 3) = 3 and ceilDiv(6, 3) =
        // floorDiv(8, 3) = 2.
        return Math.floorDiv(a + b - 1, b);
    }

    public static int clamp(int value, int min, int max)
    {
        // When min exceeds max the result is min, since the inner Math.min can never reach it.
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isNumeric(String text)
    {
        try
        {
            // Anything Double.parseDouble accepts counts, including surrounding whitespace,
            // exponents such as "1e3" and "NaN"; null lands in the catch and gives false.
            Double.parseDouble(text);
            return true;
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return false;
        }
    }

    public static int parseNumber(String text, int def)
    {
        try
        {
            // Trimmed first, so " 12 " gives 12; decimals like "1.5", empty text and null give
            // def.
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return def;
        }
    }

    public static float parseNumber(String text, float def)
    {
        try
        {
            // Same rules as the int version, but decimals and exponents such as "2.5e1" are
            // accepted.
            return Float.parseFloat(text.trim());
        }
        catch (NumberFormatException | NullPointerException e)
        {
            return def;
        }
    }

    /** '/' separators, no repeated ones. */
    public static String normalizePath(String path)
    {
        // Backslashes are converted before runs are collapsed, so "a\b//c" and mixed runs like
        // "/\" both end up with single '/' separators ("a/b/c").
        return path.replace('\\', '/').replaceAll("/{2,}", "/");
    }

    public static String getPath(File file)
    {
        return normalizePath(file.getPath());
    }

    /** The path relative to the plugin's data folder (unchanged when outside it). */
    public static String relativize(String path)
    {
        // The trailing '/' stops a sibling folder whose name only starts with the data folder's
        // name from matching: with data folder /srv/data, "/srv/data/items/a.yml" gives
        // "items/a.yml" while "/srv/data2/x" is returned whole.
        String base = normalizePath(Main.getInstance().getDataFolder().getAbsolutePath()) + "/";
        String normalized = normalizePath(path);
        return normalized.startsWith(base) ? normalized.substring(base.length()) : normalized;
    }

    public static String toDisplayPath(File file)
    {
        return relativize(file.getAbsolutePath());
    }

    public static Path toNioPath(String path)
    {
        return Paths.get(path);
    }

    public static String substringBefore(String text, String separator)
    {
        return StringUtils.substringBefore(text, separator);
    }

    public static String substringAfterLast(String text, String separator)
    {
        return StringUtils.substringAfterLast(text, separator);
    }

    /** Lower case; characters outside [a-z0-9_./-] become '_'. */
    public static String toIdentifier(String text)
    {
        // Locale.ROOT keeps lower-casing independent of the server locale; e.g. "My Sword!"
        // becomes "my_sword_".
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
    }

    /** Tags an arrow as the plugin's projectile, with the name of the player who shot it. */
    public static void markProjectile(Arrow arrow)
    {
        // Both tags are stored under the plugin instance and can be read back with getMetadata on
        // the same keys.
        arrow.setMetadata("IAProjectile", new FixedMetadataValue(Main.getInstance(), true));
        // Arrows shot by anything other than a player get only the projectile tag.
        if (arrow.getShooter() instanceof Player)
            arrow.setMetadata("playerName", new FixedMetadataValue(Main.getInstance(), ((Player) arrow.getShooter()).getName()));
    }

    /** The stack named with the label, so otherwise equal stacks stay apart. */
    public static ItemStack withLabel(ItemStack stack, String label)
    {
        // The given stack's meta is replaced and the same stack object returned, so the caller's
        // own reference carries the new name.
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(label);
        stack.setItemMeta(meta);
        return stack;
    }

    public static void registerListener(PacketListener listener)
    {
        // unregisterListener removes a listener registered here when given the same instance.
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void registerPacketListener(PacketListener listener)
    {
        registerListener(listener);
    }

    public static void unregisterListener(PacketListener listener)
    {
        // A null listener is ignored instead of being passed to ProtocolLib.
        if (listener != null)
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /** A packet of a real, connected player. */
    public static boolean shouldHandle(PacketEvent event)
    {
        // Packets of ProtocolLib's temporary player objects, used while the login is still
        // running, are skipped along with events without a player.
        return !event.isPlayerTemporary() && event.getPlayer() != null;
    }

    public static void sendPacket(Player player, PacketContainer packet)
    {
        // Passing true lets registered packet listeners see and change the outgoing packet.
        sendServerPacket(player, packet, true);
    }

    public static void sendServerPacket(Player player, PacketContainer packet, boolean filters)
    {
        try
        {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
        }
        catch (Exception e)
        {
            // The error is logged with the packet type and player name and not rethrown, so a
            // failed send never aborts the caller.
            Logger.error("Failed to send packet " + packet.getType() + " to " + player.getName(), e);
        }
    }

    /** Makes the player's client forget the entity. */
    public static void sendEntityRemoval(Player player, int entityId)
    {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        // The destroy packet holds its entity ids either as an int array or as an int list; the
        // array is written when that field exists, otherwise the list.
        if (packet.getIntegerArrays().size() > 0)
            packet.getIntegerArrays().write(0, new int[]{entityId});
        else
            packet.getIntLists().write(0, List.of(entityId));
        sendPacket(player, packet);
    }
}
