// Stand-in for Bukkit's MemorySection: one node of a configuration tree, a map from names to values or child
// sections. A path names nodes joined by the root's separator; a value this tree lacks is read from the root's
// defaults at the same full path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** The root of a tree; only a {@link Configuration} is one. */
    protected MemorySection() {
        this.parent = null;
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    private Configuration root() {
        MemorySection node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return (Configuration) node;
    }

    private String separator() {
        return String.valueOf(root().options().pathSeparator());
    }

    /** This section's path from the root, followed by the given one. */
    private String fullPath(String path) {
        return parent == null ? path : parent.fullPath(name + separator() + path);
    }

    /** The section a path's last name lives in, creating the sections on the way when asked; null if one is missing. */
    private MemorySection sectionOf(String path, boolean create) {
        MemorySection section = this;
        String[] names = path.split(java.util.regex.Pattern.quote(separator()), -1);
        for (int i = 0; i < names.length - 1; i++) {
            Object child = section.map.get(names[i]);
            if (!(child instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                child = new MemorySection(section, names[i]);
                section.map.put(names[i], child);
            }
            section = (MemorySection) child;
        }
        return section;
    }

    private String lastName(String path) {
        int at = path.lastIndexOf(separator());
        return at < 0 ? path : path.substring(at + 1);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Bukkit also adds the defaults' keys when the root's options copy defaults; this stub has
        // no such option, so it gives only this tree's own keys.
        return getValues(deep).keySet();
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection) {
                ((MemorySection) entry.getValue()).getValues(true).forEach((key, value) -> values.put(entry.getKey() + separator() + key, value));
            }
        }
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object get(String path) {
        Configuration defaults = root().getDefaults();
        return get(path, defaults == null ? null : defaults.get(fullPath(path)));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = sectionOf(path, false);
        Object value = section == null ? null : section.map.get(lastName(path));
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        // Bukkit's set stores a Map as one plain value and turns maps into sections only when
        // loading YAML or in createSection; this stub turns every Map given to set into a section.
        if (value instanceof Map) {
            createSection(path, (Map<?, ?>) value);
            return;
        }
        MemorySection section = sectionOf(path, value != null);
        if (section == null) {
            return;
        }
        if (value == null) {
            section.map.remove(lastName(path));
        } else {
            section.map.put(lastName(path), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = sectionOf(path, true);
        MemorySection created = new MemorySection(section, lastName(path));
        section.map.put(lastName(path), created);
        return created;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }

    /** A number at the path (or in the defaults), else 0. */
    private Number number(String path) {
        return get(path) instanceof Number ? (Number) get(path) : 0;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return number(path).intValue();
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number ? ((Number) get(path, def)).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean && (Boolean) get(path);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean ? (Boolean) get(path, def) : def;
    }

    @Override
    public double getDouble(String path) {
        return number(path).doubleValue();
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number ? ((Number) get(path, def)).doubleValue() : def;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List ? (List<?>) get(path) : null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (getList(path) != null) {
            for (Object value : getList(path)) {
                if (!(value instanceof Map) && !(value instanceof List) && value != null) {
                    strings.add(value.toString());
                }
            }
        }
        return strings;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> numbers = new ArrayList<>();
        if (getList(path) != null) {
            for (Object value : getList(path)) {
                if (value instanceof Number) {
                    numbers.add(((Number) value).intValue());
                } else if (value instanceof String && ((String) value).matches("-?\\d+")) {
                    numbers.add(Integer.valueOf((String) value));
                }
            }
        }
        return numbers;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        if (value instanceof ConfigurationSection && get(path, null) == null) {
            return createSection(path); // only the defaults hold it: an empty section here reads through to them
        }
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The section's own values as plain maps and lists, for writing YAML. */
    public Map<String, Object> toPlainMap() {
        Map<String, Object> plain = new LinkedHashMap<>();
        map.forEach((key, value) -> plain.put(key, value instanceof MemorySection ? ((MemorySection) value).toPlainMap() : value));
        return plain;
    }
}
