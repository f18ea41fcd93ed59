/*
 * Replaces ":a:" or ":a:b:" placeholders with the character of the loaded font image of that name.
 * Item names are turned from components into legacy text for the regex, then turned back.
 */
package ia.equipment;

import ia.nms.text.ComponentUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;

/** Replaces ":name:" font image placeholders in texts and in custom item names and lore. */
public class TextReplacer implements Module
{
    /**
     * Group 1 is everything between the outer colons, so ":icons:heart:" looks up "icons:heart".
     */
    static final Pattern PLACEHOLDER = Pattern.compile(":([a-z0-9_.\\-]+(?::[a-z0-9_.\\-]+)?):");
    final ChatPacketHandler chat;

    public TextReplacer(Plugin plugin, PluginCore core, ChatPacketHandler chat)
    {
        this.chat = chat;
        register(plugin);
    }

    /** Placeholders naming no loaded font image stay as they are. */
    public static String replaceFontImages(String text)
    {
        PluginCore core = PluginCore.getInstance();
        // Text is returned unchanged while the plugin core or its font images are not loaded.
        if (text == null || core == null || core.fontImages == null)
            return text;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            Font font = (Font) core.fontImages.byName.get(m.group(1));
            // quoteReplacement keeps a '$' or '\' in the inserted text literal instead of being
            // read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(font == null ? m.group() : font.getChar()));
        }
        return m.appendTail(sb).toString();
    }

    public static void applyToItem(CustomItem item)
    {
        CustomItem.applyNameTransform(item, c -> ComponentUtils.fromJson(ComponentUtils.legacyToJson(replaceFontImages(ComponentUtils.jsonToLegacy(ComponentUtils.toJson(c))))));
    }
}
