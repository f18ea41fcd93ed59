// Stand-in for FastInv's manager: registers the menu listener for a plugin (register, or on the first open(), for the
// plugin whose code opened the menu) and closes every open menu (closeAll).
package fr.mrmicky.fastinv;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.plugin.Plugin;

public final class FastInvManager {
    private static Plugin plugin;

    private FastInvManager() {
    }

    public static void register(Plugin plugin) {
        if (FastInvManager.plugin == plugin && plugin.isEnabled()) {
            return;
        }
        FastInvManager.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(new InventoryListener(), plugin);
    }

    public static void closeAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof FastInv) {
                player.closeInventory();
            }
        }
    }

    static void ensureRegistered() {
        if (plugin != null && plugin.isEnabled()) {
            return;
        }
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !c.getPackageName().equals(FastInvManager.class.getPackageName())).findFirst().orElse(null));
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (p.isEnabled() && caller != null && p.getClass().getClassLoader() == caller.getClassLoader()) {
                register(p);
                return;
            }
        }
        throw new IllegalStateException("FastInvManager is not registered");
    }

    /**
     * This stub's listener handles only clicks and drags, while FastInv's own listener also runs
     * menu open and close handlers and closes every open menu when the registering plugin is
     * disabled.
     */
    static class InventoryListener implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent e) {
            if (e.getInventory().getHolder() instanceof FastInv && e.getClickedInventory() != null) {
                e.setCancelled(true);
                ((FastInv) e.getInventory().getHolder()).handleClick(e);
            }
        }

        @EventHandler
        public void onDrag(InventoryDragEvent e) {
            if (e.getInventory().getHolder() instanceof FastInv) {
                e.setCancelled(true);
            }
        }
    }
}
