// Stand-in for Bukkit's HandlerList: the listeners of one event class, kept in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();

    private final EnumMap<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] baked;

    public HandlerList() {
        for (EventPriority p : EventPriority.values()) {
            slots.put(p, new ArrayList<>());
        }
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public static List<HandlerList> getHandlerLists() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    public static void unregisterAll() {
        for (HandlerList h : getHandlerLists()) {
            synchronized (h) {
                h.slots.values().forEach(List::clear);
                h.baked = null;
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList h : getHandlerLists()) {
            h.unregister(plugin);
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList h : getHandlerLists()) {
            h.unregister(listener);
        }
    }

    /**
     * This stub adds a listener even if it is already in its slot, so a duplicate runs twice;
     * Bukkit's HandlerList throws IllegalStateException instead.
     */
    public synchronized void register(RegisteredListener listener) {
        slots.get(listener.getPriority()).add(listener);
        baked = null;
    }

    public synchronized void unregister(RegisteredListener listener) {
        if (slots.get(listener.getPriority()).remove(listener)) {
            baked = null;
        }
    }

    public synchronized void unregister(Plugin plugin) {
        if (slots.values().stream().map(l -> l.removeIf(r -> r.getPlugin().equals(plugin))).reduce(false, Boolean::logicalOr)) {
            baked = null;
        }
    }

    public synchronized void unregister(Listener listener) {
        if (slots.values().stream().map(l -> l.removeIf(r -> r.getListener().equals(listener))).reduce(false, Boolean::logicalOr)) {
            baked = null;
        }
    }

    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] b = baked;
        if (b == null) {
            synchronized (this) {
                List<RegisteredListener> all = new ArrayList<>();
                slots.values().forEach(all::addAll);
                b = baked = all.toArray(new RegisteredListener[0]);
            }
        }
        return b;
    }
}
