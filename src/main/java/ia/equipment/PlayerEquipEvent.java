/*
 * Bukkit Event recording a player equipping an entity, the equipment slot, and whether the equip
 * came from an armor slot. getHandlers throws on every call, so the event has no handler list.
 */
package ia.equipment;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public class PlayerEquipEvent extends Event {
    public final Player player;
    public final Entity entity;
    public final boolean fromArmorSlot;
    public final EquipmentSlot slot;

    /**
     * Package-private, so code outside the package builds instances through create.
     */
    PlayerEquipEvent(final Player player, final Entity entity, final boolean fromArmorSlot, final EquipmentSlot slot) {
        this.player = player;
        this.entity = entity;
        this.fromArmorSlot = fromArmorSlot;
        this.slot = slot;
    }

    public static PlayerEquipEvent create(
            final Player player,
            final Entity entity,
            final boolean fromArmorSlot,
            final EquipmentSlot slot
    ) {
        return new PlayerEquipEvent(player, entity, fromArmorSlot, slot);
    }

    public @NotNull HandlerList getHandlers() {
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
