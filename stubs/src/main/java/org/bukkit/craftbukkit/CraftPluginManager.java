// Stand-in server: loads plugins from plugins/*.jar by their plugin.yml, enables them in dependency order,
// registers their listeners and calls events by priority; keeps the permissions that plugin.yml declares.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPluginManager implements PluginManager {
    private final CraftServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    /** permission name -> [default ("true", "false", "op", "not op"), children map] */
    final Map<String, Object[]> permissions = new HashMap<>();

    CraftPluginManager(CraftServer server) {
        this.server = server;
    }

    void loadPlugins(File directory) {
        File[] files = directory.listFiles((d, n) -> n.endsWith(".jar"));
        if (files == null) {
            return;
        }
        Map<String, Object[]> found = new LinkedHashMap<>();
        for (File file : files) {
            try (JarFile jar = new JarFile(file)) {
                if (jar.getEntry("plugin.yml") == null) {
                    server.getLogger().severe("Could not load '" + file + "': jar does not contain plugin.yml");
                    continue;
                }
                try (InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
                    PluginDescriptionFile description = new PluginDescriptionFile(in);
                    // A second jar with the same plugin name silently replaces the first here,
                    // while Bukkit logs an ambiguous plugin name.
                    found.put(description.getName(), new Object[]{description, file});
                }
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + file + "'", e);
            }
        }
        Set<String> done = new HashSet<>();
        for (String name : found.keySet()) {
            load(name, found, done, new HashSet<>());
        }
    }

    private void load(String name, Map<String, Object[]> found, Set<String> done, Set<String> visiting) {
        if (done.contains(name) || !found.containsKey(name) || !visiting.add(name)) {
            return;
        }
        PluginDescriptionFile description = (PluginDescriptionFile) found.get(name)[0];
        List<String> before = new ArrayList<>(description.getDepend());
        before.addAll(description.getSoftDepend());
        found.forEach((other, value) -> {
            if (((PluginDescriptionFile) value[0]).getLoadBefore().contains(name)) {
                before.add(other);
            }
        });
        for (String dependency : before) {
            load(dependency, found, done, visiting);
        }
        done.add(name);
        for (String dependency : description.getDepend()) {
            if (!plugins.containsKey(dependency)) {
                server.getLogger().severe("Could not load '" + name + "': unknown dependency " + dependency);
                return;
            }
        }
        File file = (File) found.get(name)[1];
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
            Class<?> main = Class.forName(description.getMain(), true, loader);
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            plugin.init(server, description, new File(file.getParentFile(), description.getName()), file, loader);
            plugins.put(description.getName(), plugin);
            for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
                PluginCommand command = new PluginCommand(entry.getKey(), plugin);
                Map<String, Object> values = entry.getValue();
                if (values.get("permission") != null) {
                    command.setPermission(String.valueOf(values.get("permission")));
                }
                if (values.get("usage") != null) {
                    command.setUsage(String.valueOf(values.get("usage")));
                }
                if (values.get("permission-message") != null) {
                    command.setPermissionMessage(String.valueOf(values.get("permission-message")));
                }
                List<String> aliases = new ArrayList<>();
                Object a = values.get("aliases");
                if (a instanceof List) {
                    ((List<?>) a).forEach(o -> aliases.add(String.valueOf(o)));
                } else if (a != null) {
                    aliases.add(String.valueOf(a));
                }
                command.setAliases(aliases);
                server.registerCommand(description.getName(), command);
            }
            description.getPermissions().forEach((perm, value) -> addPermission(perm, value));
            server.getLogger().info("[" + description.getName() + "] Loading " + description.getFullName());
            plugin.onLoad();
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Could not load '" + file + "' in folder '" + file.getParent() + "'", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void addPermission(String name, Object value) {
        // Bukkit takes the plugin.yml default-permission value when a node sets no default; here
        // it is always op, and a node declared twice simply overwrites the earlier one.
        String def = "op";
        Map<String, Boolean> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            if (map.get("default") != null) {
                def = String.valueOf(map.get("default")).toLowerCase(Locale.ROOT);
            }
            Object c = map.get("children");
            if (c instanceof Map) {
                ((Map<String, Object>) c).forEach((k, v) -> children.put(k.toLowerCase(Locale.ROOT), !(v instanceof Boolean) || (Boolean) v));
            } else if (c instanceof List) {
                ((List<Object>) c).forEach(k -> children.put(String.valueOf(k).toLowerCase(Locale.ROOT), true));
            }
        }
        permissions.put(name.toLowerCase(Locale.ROOT), new Object[]{def, children});
    }

    void enablePlugins() {
        for (Plugin plugin : plugins.values().toArray(new Plugin[0])) {
            enablePlugin(plugin);
        }
    }

    void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            disablePlugin(list.get(i));
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        // No PluginEnableEvent is fired here, unlike Bukkit, which calls it once the plugin has
        // been enabled.
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        // No PluginDisableEvent is fired here either, unlike Bukkit.
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here; this stub throws a plain
        // IllegalStateException, so code catching the Bukkit type will miss it.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new HashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            methods.addAll(List.of(c.getDeclaredMethods()));
        }
        for (Method m : listener.getClass().getMethods()) {
            methods.add(m);
        }
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (l, event) -> {
                if (!eventClass.isAssignableFrom(event.getClass())) {
                    return;
                }
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (Throwable t) {
                    throw new EventException(t);
                }
            };
            getEventListeners(eventClass).register(new RegisteredListener(listener, executor, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // The same difference: IllegalStateException instead of Bukkit's
        // IllegalPluginAccessException.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + event + " while not enabled");
        }
        getEventListeners(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    private static HandlerList getEventListeners(Class<? extends Event> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                throw new IllegalStateException("Unable to get the handler list of " + type.getName(), e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
    }

    @Override
    public void callEvent(Event event) {
        // Only the synchronous direction is checked; Bukkit also refuses an asynchronous event
        // fired from the main thread, which this stub lets through, and it calls listeners of
        // synchronous events while holding the plugin manager's lock, which this stub does not
        // take.
        if (!event.isAsynchronous() && !server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (EventException ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), ex.getCause());
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), ex);
            }
        }
    }
}
