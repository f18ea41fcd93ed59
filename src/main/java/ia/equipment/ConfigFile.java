package ia.equipment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

/**
 * A YAML file of the plugin. Paths are relative to the plugin's data folder or absolute. A missing file is
 * copied from the jar's resource of the same path where asked, and that resource can also serve as the
 * defaults that reads fall back to. The key separator is '.' unless another is given.
 */
public class ConfigFile
{
    private final Plugin plugin;
    private final File file;
    private final String resourcePath;
    private final boolean useDefaults;
    private final boolean logErrors;
    private final char separator;
    private YamlConfiguration config;
    private boolean valid;

    public ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefaults, boolean useDefaults)
    {
        this(plugin, inDataFolder, path, copyDefaults, useDefaults, true, true, '.');
    }

    public ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefaults, boolean useDefaults, Character separator)
    {
        this(plugin, inDataFolder, path, copyDefaults, useDefaults, true, true, separator);
    }

    public ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefaults, boolean useDefaults, boolean logErrors, boolean createIfMissing)
    {
        this(plugin, inDataFolder, path, copyDefaults, useDefaults, logErrors, createIfMissing, '.');
    }

    private ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefaults, boolean useDefaults, boolean logErrors, boolean createIfMissing, char separator)
    {
        this.plugin = plugin;
        // Only data-folder files get a resourcePath. Other paths never copy from the jar and never
        // get jar defaults.
        this.file = inDataFolder ? new File(plugin.getDataFolder(), path) : new File(path);
        // Backslashes become '/' because jar resource names use '/'.
        this.resourcePath = inDataFolder ? path.replace('\\', '/') : null;
        this.useDefaults = useDefaults;
        this.logErrors = logErrors;
        this.separator = separator;
        if (!file.exists())
        {
            // The copy is tried only when the jar has the resource, since saveResource throws for
            // a missing one.
            if (copyDefaults && resourcePath != null && plugin.getResource(resourcePath) != null)
                plugin.saveResource(resourcePath, false);
            else if (createIfMissing)
                createEmpty();
        }
        // Runs even when the file could not be made; the config is then empty and not valid.
        reload();
    }

    private void createEmpty()
    {
        try
        {
            // A bare name has a null parent, but its absolute form always has one.
            file.getAbsoluteFile().getParentFile().mkdirs();
            file.createNewFile();
        }
        catch (IOException e)
        {
            plugin.getLogger().severe("Could not create file " + file + ": " + e.getMessage());
        }
    }

    /** Reads the file again. A file that can't be read leaves the config empty and not valid. */
    public void reload()
    {
        // A fresh object on each reload, so keys removed from the file do not survive.
        config = new YamlConfiguration();
        // The separator must be set before load, or keys would be split on the wrong character.
        config.options().pathSeparator(separator);
        valid = false;
        try
        {
            // A missing file is not logged; it just leaves the config empty and not valid.
            if (file.exists())
            {
                config.load(file);
                valid = true;
            }
        }
        catch (IOException | InvalidConfigurationException e)
        {
            if (logErrors)
                plugin.getLogger().severe("Error reading file " + file.getPath() + ": " + e.getMessage());
        }
        // Defaults are attached even when the file failed to read, so reads still fall back to the
        // jar's values.
        if (useDefaults && resourcePath != null)
        {
            InputStream in = plugin.getResource(resourcePath);
            if (in != null)
            {
                YamlConfiguration defaults = new YamlConfiguration();
                // Same separator as the file, so default keys line up with the file's keys.
                defaults.options().pathSeparator(separator);
                // UTF-8 is given explicitly so the platform charset does not matter. The reader
                // closes the jar stream.
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
                {
                    defaults.load(reader);
                    config.setDefaults(defaults);
                }
                catch (IOException | InvalidConfigurationException e)
                {
                    plugin.getLogger().severe("Error reading bundled file " + resourcePath + ": " + e.getMessage());
                }
            }
        }
    }

    public void save()
    {
        try
        {
            config.save(file);
        }
        catch (IOException e)
        {
            plugin.getLogger().severe("Could not save file " + file.getPath() + ": " + e.getMessage());
        }
    }

    public boolean isValid()
    {
        return valid;
    }

    public File getFile()
    {
        return file;
    }

    public String getFileName()
    {
        return file.getName();
    }

    public String getPath()
    {
        return file.getPath();
    }

    public String getFilePath()
    {
        return getPath();
    }

    public String getKeySeparator()
    {
        return String.valueOf(separator);
    }

    public String getSeparator()
    {
        return getKeySeparator();
    }

    public boolean hasPath(String path)
    {
        // Keys present only in the attached defaults count as present too.
        return config.contains(path);
    }

    public boolean has(String path)
    {
        return hasPath(path);
    }

    public boolean contains(String path)
    {
        return hasPath(path);
    }

    /** The value at the path as text (colour codes translated), or null when the file has nothing there. */
    public String get(String path)
    {
        Object value = config.get(path);
        // Values that are not text are turned into text, e.g. 5 gives "5".
        return value == null ? null : colorize(String.valueOf(value));
    }

    /** The value at the path as plain text, or null. */
    public String getValue(String path)
    {
        Object value = config.get(path);
        return value == null ? null : String.valueOf(value);
    }

    public void set(String path, Object value)
    {
        config.set(path, value);
    }

    public void remove(String path)
    {
        config.set(path, null);
    }

    public ConfigurationSection getSection(String path)
    {
        // An empty path means the whole file.
        return path.isEmpty() ? config : config.getConfigurationSection(path);
    }

    public ConfigurationSection getConfigurationSection(String path)
    {
        return getSection(path);
    }

    /** The keys directly under the path ("" for the file's top level); empty when there is no section. */
    public List<String> listKeys(String path)
    {
        return getKeys(config, path);
    }

    public List<String> getKeys(String path)
    {
        return listKeys(path);
    }

    public List<String> getKeyList(String path)
    {
        return listKeys(path);
    }

    public static List<String> getKeys(ConfigurationSection section, String path)
    {
        // A null section or a missing path gives an empty list. Each call returns a new list the
        // caller may change.
        ConfigurationSection s = section == null ? null : (path.isEmpty() ? section : section.getConfigurationSection(path));
        return s == null ? new ArrayList<>() : new ArrayList<>(s.getKeys(false));
    }

    public static List<String> getChildKeys(ConfigurationSection section)
    {
        return getKeys(section, "");
    }

    /** The values directly under the path, by key. */
    public Map<String, Object> getMap(String path)
    {
        ConfigurationSection s = getSection(path);
        // Only direct children are returned; nested sections come back as ConfigurationSection
        // values.
        return s == null ? new LinkedHashMap<>() : s.getValues(false);
    }

    public String getString(String path)
    {
        return config.getString(path);
    }

    public String getString(String path, String def)
    {
        return config.getString(path, def);
    }

    public String getRawString(String path, String def)
    {
        return getString(path, def);
    }

    public String getStringValue(String path)
    {
        return getString(path);
    }

    /** The value at the path, used as the key of another registry (a font image, an item...). */
    public String resolveKey(String path)
    {
        return getString(path);
    }

    /** A colour code string, '&' codes translated. */
    public String getColor(String path)
    {
        return colorize(getString(path, ""));
    }

    public boolean getFlag(String path)
    {
        return config.getBoolean(path, false);
    }

    public boolean getBoolean(String path)
    {
        return config.getBoolean(path);
    }

    /** The value at the path, or def (which may be null) when there is no boolean there. */
    public Boolean getBoolean(String path, Boolean def)
    {
        Object value = config.get(path, def);
        // A value of another type gives def; e.g. the text "true" is not a Boolean.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path)
    {
        return config.getInt(path);
    }

    public int getInt(String path, int def)
    {
        return config.getInt(path, def);
    }

    public int getIntValue(String path)
    {
        return getInt(path);
    }

    public float getFloat(String path, float def)
    {
        // The double is narrowed, so precision beyond float is lost.
        return (float) config.getDouble(path, def);
    }

    public double getDouble(String path, double def)
    {
        return config.getDouble(path, def);
    }

    public List<String> getStringList(String path)
    {
        return config.getStringList(path);
    }

    /** A list of integers, or the integer values of the section at the path. */
    public List<Integer> getIntList(String path)
    {
        ConfigurationSection section = config.getConfigurationSection(path);
        if (section == null)
            return config.getIntegerList(path);
        List<Integer> result = new ArrayList<>();
        // Values that are not numbers are skipped, and fractions are truncated. The section "a: 1,
        // b: x, c: 2.7" gives [1, 2].
        for (Object value : section.getValues(false).values())
            if (value instanceof Number)
                result.add(((Number) value).intValue());
        return result;
    }

    /** A text that is a list of lines or one string with line breaks; colour codes translated when asked. */
    public List<String> getMultiline(String path, boolean colorize)
    {
        List<String> lines = new ArrayList<>();
        // Checked first so a list is taken item by item rather than as one string.
        if (config.isList(path))
            lines.addAll(config.getStringList(path));
        else if (config.getString(path) != null)
            lines.addAll(List.of(config.getString(path).split("\n", -1)));
        if (colorize)
            lines.replaceAll(ConfigFile::colorize);
        return lines;
    }

    public Material getMaterial(String path)
    {
        return parseMaterial(getString(path), null);
    }

    public static Material parseMaterial(String name, Material def)
    {
        if (name == null)
            return def;
        // Names are trimmed, and an unknown name gives def.
        Material material = Material.matchMaterial(name.trim());
        return material == null ? def : material;
    }

    public static PotionEffectType parsePotionEffectType(String name)
    {
        // Names are trimmed and upper-cased; an unknown name gives null.
        return name == null ? null : PotionEffectType.getByName(name.trim().toUpperCase(Locale.ROOT));
    }

    /** A message of this file with its colour codes translated; the key itself when the file lacks it. */
    public String getMessage(String key)
    {
        // The key is its own default, so a missing message shows the key rather than null.
        return colorize(getString(key, key));
    }

    public String getStripped(String key)
    {
        return ChatColor.stripColor(getMessage(key));
    }

    public List<String> getLines(String key)
    {
        return getMultiline(key, true);
    }

    private static String colorize(String text)
    {
        // Null passes through unchanged.
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }
}
