// Stand-in for Bukkit's ServicesManager: plugins register providers of a service; load() gives the highest-priority
// one (implemented by the stand-in server's org.bukkit.craftbukkit.CraftServicesManager).
package org.bukkit.plugin;

import java.util.Collection;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    <T> T load(Class<T> service);

    <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);
}
