// Stand-in for Bukkit's PluginDescriptionFile: the fields of plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final List<String> loadBefore;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Object> permissions;

    public PluginDescriptionFile(InputStream stream) {
        this(new Yaml().<Map<String, Object>>load(stream));
    }

    public PluginDescriptionFile(Reader reader) {
        this(new Yaml().<Map<String, Object>>load(reader));
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this(Map.of("name", name, "version", version, "main", main));
    }

    @SuppressWarnings("unchecked")
    private PluginDescriptionFile(Map<String, Object> map) {
        // Bukkit throws its checked InvalidDescriptionException for a bad plugin.yml, but this
        // stub throws IllegalArgumentException and checks only name and main.
        if (map == null || map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs 'name' and 'main'");
        }
        name = String.valueOf(map.get("name"));
        main = String.valueOf(map.get("main"));
        // Bukkit rejects a plugin.yml that has no version, but this stub accepts it and uses an
        // empty string.
        version = String.valueOf(map.getOrDefault("version", ""));
        description = (String) map.get("description");
        authors = list(map.containsKey("authors") ? map.get("authors") : map.get("author"));
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
        loadBefore = list(map.get("loadbefore"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map) {
            ((Map<String, Object>) map.get("commands")).forEach((k, v) ->
                    cmds.put(k, v instanceof Map ? (Map<String, Object>) v : Collections.emptyMap()));
        }
        commands = cmds;
        permissions = map.get("permissions") instanceof Map ? (Map<String, Object>) map.get("permissions") : Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object o) {
        if (o == null) {
            return Collections.emptyList();
        }
        if (o instanceof List) {
            return (List<String>) o;
        }
        return Collections.singletonList(String.valueOf(o));
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public List<String> getLoadBefore() {
        return loadBefore;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public Map<String, Object> getPermissions() {
        return permissions;
    }
}
