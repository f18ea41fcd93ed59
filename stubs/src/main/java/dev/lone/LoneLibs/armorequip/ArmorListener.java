// Stand-in for the author's library's armour listener: turns inventory clicks on armour slots, shift-clicks of armour
// and right-clicks with armour in hand into ArmorEquipEvents (registered by the library's plugin, LoneLibsPlugin).
package dev.lone.LoneLibs.armorequip;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Handles only inventory clicks and right-clicks, unlike the library's listener, which also fires
 * on drags, dispensers, broken items and deaths.
 */
public class ArmorListener implements Listener {
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player) || e.getView().getTopInventory().getType() != InventoryType.CRAFTING) {
            return;
        }
        Player player = (Player) e.getWhoClicked();
        ArmorEquipEvent event;
        if (e.getSlotType() == InventoryType.SlotType.ARMOR) {
            ArmorType type = bySlot(e.getRawSlot());
            ItemStack old = e.getCurrentItem();
            ItemStack now = e.isShiftClick() ? null : e.getClick() == ClickType.NUMBER_KEY
                    ? player.getInventory().getItem(e.getHotbarButton()) : e.getCursor();
            if (type == null || (empty(old) && empty(now)) || (!empty(now) && ArmorType.matchType(now) != type)) {
                return;
            }
            event = new ArmorEquipEvent(player, e.isShiftClick() ? ArmorEquipEvent.EquipMethod.SHIFT_CLICK
                    : e.getClick() == ClickType.NUMBER_KEY ? ArmorEquipEvent.EquipMethod.HOTBAR_SWAP : ArmorEquipEvent.EquipMethod.PICK_DROP,
                    type, empty(old) ? null : old, empty(now) ? null : now);
        } else if (e.isShiftClick()) {
            ArmorType type = ArmorType.matchType(e.getCurrentItem());
            if (type == null || !empty(worn(player.getInventory(), type))) {
                return;
            }
            event = new ArmorEquipEvent(player, ArmorEquipEvent.EquipMethod.SHIFT_CLICK, type, null, e.getCurrentItem());
        } else {
            return;
        }
        player.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        ArmorType type = ArmorType.matchType(e.getItem());
        if (type == null || !empty(worn(e.getPlayer().getInventory(), type))) {
            return;
        }
        ArmorEquipEvent event = new ArmorEquipEvent(e.getPlayer(), ArmorEquipEvent.EquipMethod.HOTBAR, type, null, e.getItem());
        e.getPlayer().getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            e.setCancelled(true);
            e.getPlayer().updateInventory();
        }
    }

    private static ArmorType bySlot(int rawSlot) {
        for (ArmorType type : ArmorType.values()) {
            if (type.getSlot() == rawSlot) {
                return type;
            }
        }
        return null;
    }

    private static ItemStack worn(PlayerInventory inventory, ArmorType type) {
        switch (type) {
            case HELMET:
                return inventory.getHelmet();
            case CHESTPLATE:
                return inventory.getChestplate();
            case LEGGINGS:
                return inventory.getLeggings();
            default:
                return inventory.getBoots();
        }
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }
}
