// Stand-in for the Mimic plugin ("Mimic"), implementing Mimic's served API interface: it registers itself as the Mimic
// service on load (Mimic.getInstance() finds it there). Items registries really register (also as Bukkit services) and
// getItemsRegistry() looks items up across them by "registry:item" ids; class, level and inventory systems are not
// kept (nothing here uses them). Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package ru.endlesscode.mimic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import ru.endlesscode.mimic.classes.BukkitClassSystem;
import ru.endlesscode.mimic.inventory.BukkitPlayerInventory;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;
import ru.endlesscode.mimic.level.BukkitLevelSystem;

public class MimicPlugin extends JavaPlugin implements Mimic {
    @Override
    public void onLoad() {
        getServer().getServicesManager().register(Mimic.class, this, this, ServicePriority.Normal);
    }

    @Override
    public BukkitItemsRegistry registerItemsRegistry(BukkitItemsRegistry registry, int apiLevel, Plugin plugin, ServicePriority priority) {
        getServer().getServicesManager().register(BukkitItemsRegistry.class, registry, plugin, priority);
        return registry;
    }

    @Override
    public BukkitItemsRegistry getItemsRegistry() {
        return new BukkitItemsRegistry() {
            @Override
            public String getId() {
                return "mimic";
            }

            @Override
            public Collection<String> getKnownIds() {
                List<String> ids = new ArrayList<>();
                getAllItemsRegistries().forEach((key, r) -> r.getKnownIds().forEach(id -> ids.add(key + ":" + id)));
                return ids;
            }

            @Override
            public boolean isItemExists(String id) {
                BukkitItemsRegistry r = registryOf(id);
                return r != null && r.isItemExists(id.substring(id.indexOf(':') + 1));
            }

            @Override
            public String getItemId(ItemStack item) {
                for (Map.Entry<String, BukkitItemsRegistry> e : getAllItemsRegistries().entrySet()) {
                    String id = e.getValue().getItemId(item);
                    if (id != null) {
                        return e.getKey() + ":" + id;
                    }
                }
                return null;
            }

            @Override
            public ItemStack getItem(String id, Object payload, int amount) {
                BukkitItemsRegistry r = registryOf(id);
                return r == null ? null : r.getItem(id.substring(id.indexOf(':') + 1), payload, amount);
            }
        };
    }

    private BukkitItemsRegistry registryOf(String id) {
        return id.indexOf(':') < 0 ? null : getAllItemsRegistries().get(id.substring(0, id.indexOf(':')));
    }

    @Override
    public Map<String, BukkitItemsRegistry> getAllItemsRegistries() {
        Map<String, BukkitItemsRegistry> map = new LinkedHashMap<>();
        for (RegisteredServiceProvider<BukkitItemsRegistry> p : getServer().getServicesManager().getRegistrations(BukkitItemsRegistry.class)) {
            if (p.getProvider().isEnabled()) {
                map.putIfAbsent(p.getProvider().getId(), p.getProvider());
            }
        }
        return map;
    }

    /**
     * In this stub this registers nothing and returns null, so the provider is never kept, unlike
     * Mimic, which registers it as a Bukkit service and returns it. The player inventory and level
     * system registrations below behave the same way.
     */
    @Override
    public BukkitClassSystem.Provider registerClassSystem(BukkitClassSystem.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        return null;
    }

    @Override
    public BukkitClassSystem getClassSystem(Player player) {
        return null;
    }

    @Override
    public BukkitClassSystem.Provider getClassSystemProvider() {
        return null;
    }

    @Override
    public Map<String, BukkitClassSystem.Provider> getAllClassSystemProviders() {
        // This map is always empty in this stub because no class system provider is kept, whereas
        // Mimic returns the registered providers by id. The inventory and level maps below are
        // likewise always empty.
        return Collections.emptyMap();
    }

    @Override
    public BukkitPlayerInventory.Provider registerPlayerInventoryProvider(BukkitPlayerInventory.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        return null;
    }

    @Override
    public BukkitPlayerInventory.Provider getPlayerInventoryProvider() {
        return null;
    }

    @Override
    public Map<String, BukkitPlayerInventory.Provider> getAllPlayerInventoryProviders() {
        return Collections.emptyMap();
    }

    @Override
    public BukkitLevelSystem.Provider registerLevelSystem(BukkitLevelSystem.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        return null;
    }

    @Override
    public BukkitLevelSystem getLevelSystem(Player player) {
        return null;
    }

    @Override
    public BukkitLevelSystem.Provider getLevelSystemProvider() {
        return null;
    }

    @Override
    public Map<String, BukkitLevelSystem.Provider> getAllLevelSystemProviders() {
        return Collections.emptyMap();
    }
}
