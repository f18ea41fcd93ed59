package ia.equipment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Custom items with keep_on_death: true are not dropped when their holder dies; they come back on respawn. */
public class KeepOnDeathListener implements Module {
    final PluginCore core;
    final Map<UUID, List<ItemStack>> kept = new HashMap<>();

    public KeepOnDeathListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    @EventHandler(priority = EventPriority.HIGH)
    void onDeath(PlayerDeathEvent event) {
        if (event.getKeepInventory())
            return;
        List<ItemStack> items = new ArrayList<>();
        for (Iterator<ItemStack> iterator = event.getDrops().iterator(); iterator.hasNext(); ) {
            ItemStack drop = iterator.next();
            CustomItem item = core.getCustomItem(drop);
            if (item != null && item.getRegistry().getBoolean(item.getTranslationKey() + ".keep_on_death", false)) {
                items.add(drop);
                iterator.remove();
            }
        }
        if (!items.isEmpty())
            kept.computeIfAbsent(event.getEntity().getUniqueId(), k -> new ArrayList<>()).addAll(items);
    }

    @EventHandler
    void onRespawn(PlayerRespawnEvent event) {
        List<ItemStack> items = kept.remove(event.getPlayer().getUniqueId());
        if (items != null)
            items.forEach(stack -> ItemUtils.giveItem(event.getPlayer(), stack));
    }
}
