/*
 * Rebuilds the font image table on each load. It clears both maps, walks the yml files in sorted
 * path order and turns every enabled font_images entry into a Font with the next free character.
 * measureWidth gives each glyph its advance from the texture file.
 */
package ia.equipment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

/**
 * The font images of the content files:
 * font_images: {id: {path: font/icon.png, height: 8, ascent: 7, enabled: true}}
 * (path under assets/namespace/textures/). Characters are given out from U+E000 in file order.
 */
public class FontImages
{
    public static final char FIRST_CHAR = '\uE000';

    final Plugin plugin;
    final PluginCore core;
    /**
     * U+E000 plus 6400 characters ends at U+F8FF, the last code point of Unicode's private use
     * area in the basic plane.
     */
    public final int maxImages = 6400;
    /** namespaced id -> Font, in load order. */
    public final LinkedHashMap images = new LinkedHashMap();
    /** namespaced id, and bare id for the first image with it -> Font. */
    public final HashMap byName = new HashMap();

    public FontImages(Plugin plugin, PluginCore core)
    {
        this.plugin = plugin;
        this.core = core;
    }

    public void clear()
    {
        images.clear();
        byName.clear();
    }

    public int countUsed()
    {
        return images.size();
    }

    public void load()
    {
        clear();
        List<String> paths = new ArrayList<>(core.ymlFiles.keySet());
        // Sorting the paths makes the character of each image depend only on the files' names and
        // contents, not on map order.
        Collections.sort(paths);
        for (String path : paths)
        {
            ConfigFile config = (ConfigFile) core.ymlFiles.get(path);
            ConfigurationSection section = config.getConfigurationSection("font_images");
            if (section == null)
                continue;
            String namespace = config.getString("info.namespace");
            if (namespace == null)
            {
                Logger.error("No namespace. File: " + config.getPath());
                continue;
            }
            for (String id : section.getKeys(false))
            {
                // Disabled entries take no character, so enabling one later shifts the characters
                // of every image after it.
                if (!section.getBoolean(id + ".enabled", true))
                    continue;
                if (images.size() >= maxImages)
                {
                    Logger.error("Too many font_images, the maximum is " + maxImages + ". Skipped '" + namespace + ":" + id + "'. File: " + config.getPath());
                    // This is return, not continue: reaching the limit ends the whole load, so
                    // later files are skipped too.
                    return;
                }
                String texture = section.getString(id + ".path");
                if (texture == null)
                {
                    Logger.error("Missing 'path' for font_image '" + namespace + ":" + id + "'. File: " + config.getPath());
                    continue;
                }
                if (!texture.endsWith(".png"))
                    texture += ".png";
                // A path of font/icon becomes font/icon.png, then ns:font/icon.png in the file's
                // namespace.
                if (!texture.contains(":"))
                    texture = namespace + ":" + texture;
                int height = section.getInt(id + ".height", 8);
                // Ascent is capped at the height; with neither key set, the glyph is 8 high with
                // ascent 7.
                int ascent = Math.min(section.getInt(id + ".ascent", 7), height);
                // The character comes from the count so far: the first image gets U+E000 and the
                // tenth gets U+E009.
                Font font = new Font(namespace, id, texture, (char) (FIRST_CHAR + images.size()), height, ascent, measureWidth(texture, height));
                images.put(font.getNamespacedID(), font);
                byName.put(font.getNamespacedID(), font);
                // With putIfAbsent, the first image with a given bare id, in sorted file order,
                // keeps that name.
                byName.putIfAbsent(id, font);
            }
        }
    }

    /** The texture's width scaled to the glyph height, plus the 1 pixel gap after a glyph. */
    static int measureWidth(String texture, int height)
    {
        String[] parts = texture.split(":", 2);
        File file = PluginCore.findAsset(parts[0] + "/textures/" + parts[1]);
        try
        {
            BufferedImage image = file == null ? null : ImageIO.read(file);
            if (image != null)
                return (int) Math.round(image.getWidth() * height / (double) image.getHeight()) + 1;
        }
        catch (Exception e)
        {
            Logger.error("Failed to read font_image texture " + file, e);
        }
        Logger.warn("Missing font_image texture '" + texture + "', its width is taken as " + height);
        // A missing or unreadable texture is treated as square, so height 8 returns 9.
        return height + 1;
    }
}
