package ia.equipment;

import org.bukkit.inventory.ItemStack;

/**
 * Callback run for a dispatched custom item event.
 */
@FunctionalInterface
public interface ItemEventCallback {
    /**
     * The event comes in as Object; implementations cast it to their registered type.
     */
    void execute(Object event, CustomItem item, ItemStack stack);
}
