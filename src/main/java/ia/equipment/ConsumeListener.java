/*
 * Registers itself as a Module, then adds one PlayerItemConsumeEvent handler to the shared
 * ItemEventManager that runs the consumed custom item's effects for a drink or eat action.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.plugin.Plugin;

/** Eating a custom item runs its eat actions; drinking one (potion, milk, honey) its drink actions. */
public class ConsumeListener implements Module {
    public ConsumeListener(Plugin plugin, PluginCore core) {
        register(plugin);
        ItemEventManager manager = ItemEventManager.getInstance();
        // With no manager instance yet, no consume handler is added at all.
        if (manager != null)
            manager.register(new EventRegistration(PlayerItemConsumeEvent.class, (event, item, stack) -> {
                PlayerItemConsumeEvent consume = (PlayerItemConsumeEvent) event;
                Material type = consume.getItem().getType();
                // For example, POTION, MILK_BUCKET and HONEY_BOTTLE give DRINK, while APPLE gives
                // EAT.
                EquipAction action = type == Material.POTION || type.name().endsWith("_BUCKET") || type.name().endsWith("_BOTTLE") ? EquipAction.DRINK : EquipAction.EAT;
                item.runEffects(consume.getPlayer(), action, r -> r.handleConsume(consume, item, stack));
            }));
    }
}
