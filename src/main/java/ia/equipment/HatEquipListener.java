package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Hats: a custom item with specific_properties.armor.slot: head on a material that is not worn on
 * the head is put on (swapped with the helmet) by right-clicking it.
 */
public class HatEquipListener implements Module {
    final PluginCore core;

    public HatEquipListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    static boolean isHat(CustomItem item) {
        return "head".equalsIgnoreCase(item.getRegistry().getString(item.getTranslationKey() + ".specific_properties.armor.slot", null))
                && !item.getType().name().endsWith("_HELMET");
    }

    @EventHandler(priority = EventPriority.HIGH)
    void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND || (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK))
            return;
        if (event.getClickedBlock() != null && InteractionGuard.isInteractable(event.getClickedBlock()))
            return;
        CustomItem item = core.getCustomItem(event.getItem());
        if (item == null || !isHat(item))
            return;
        Player player = event.getPlayer();
        ItemStack hat = event.getItem().clone();
        hat.setAmount(1);
        ItemStack old = player.getInventory().getHelmet();
        event.getItem().setAmount(event.getItem().getAmount() - 1);
        player.getInventory().setHelmet(hat);
        if (ItemUtils.isNotEmpty(old))
            ItemUtils.giveItem(player, old);
        event.setCancelled(true);
    }
}
