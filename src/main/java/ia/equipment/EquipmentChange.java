/*
 * Immutable record of one slot change found by the equipment watcher in ItemUseListener: the
 * player, the trigger pair chosen for the slot, and the old and new CustomItem with their stacks,
 * which are read later when the effects run.
 */
package ia.equipment;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

class EquipmentChange {
    public final HumanEntity player;
    public final EquipAction wearTrigger;
    public final EquipAction removeTrigger;
    public final CustomItem oldItem;
    public final ItemStack oldStack;
    public final CustomItem newItem;
    public final ItemStack newStack;

    public EquipmentChange(
            final HumanEntity player,
            final EquipAction wearTrigger,
            final EquipAction removeTrigger,
            final CustomItem oldItem,
            final CustomItem newItem
    ) {
        this.player = player;
        this.wearTrigger = wearTrigger;
        this.removeTrigger = removeTrigger;
        this.oldItem = oldItem;
        // Each stack is taken from getItemStack when the change is built, not when effects run; a
        // null item gives a null stack.
        this.oldStack = oldItem != null ? oldItem.getItemStack() : null;
        this.newItem = newItem;
        this.newStack = newItem != null ? newItem.getItemStack() : null;
    }
}
