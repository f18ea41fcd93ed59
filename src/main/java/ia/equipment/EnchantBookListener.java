/*
 * Refreshes the attributes of durability-based custom items after they are enchanted. At the
 * table, an enchant that includes Sharpness is applied to the item straight away, its main-hand
 * attributes are refreshed, and the item is put back in slot 0. At the anvil, with a book in the
 * second slot and Settings.refreshAttributesOnEnchant on, the prepared result of any custom item
 * is refreshed. Taking a durability item's result from slot 2 refreshes it again when the book
 * stores Sharpness.
 */
package ia.equipment;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;

public class EnchantBookListener implements Module {

    final Plugin plugin;
    final PluginCore registry;

    public EnchantBookListener(Plugin plugin, PluginCore registry)
    {
        this.plugin = plugin;
        this.registry = registry;
        EventCaller.registerEvents(this, plugin);
    }

    /**
     * MONITOR with ignoreCancelled runs last, and only when the enchant goes ahead.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onEnchantItem(EnchantItemEvent event)
    {
        if(!event.getEnchantsToAdd().containsKey(Enchantment.DAMAGE_ALL))
            return;

        CustomItem customItem = registry.getCustomItem(event.getItem());
        // Only custom items that are DurabilityItem instances get refreshed.
        if (customItem == null || !(customItem instanceof DurabilityItem))
            return;

        // addEnchantment applies the rolled enchants to the item itself, so the refresh below sees
        // Sharpness. It throws IllegalArgumentException for an enchantment or level the item does
        // not accept.
        for(Map.Entry<Enchantment, Integer> e : event.getEnchantsToAdd().entrySet()){
            event.getItem().addEnchantment(e.getKey(), e.getValue());
        }

        CustomItem.refreshAttributes(event.getItem(), ArmorSlot.MAINHAND);
        // Writing the item back into slot 0 puts the refreshed stack into the table.
        event.getInventory().setItem(0, event.getItem());
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event)
    {
        if (event.getInventory().getType() != InventoryType.ANVIL)
            return;

        if (!AnvilCosts.isRelevantClick(event))
            return;

        // Only clicks on result slot 2 count, since that is where the combined item is taken.
        if (event.getSlot() != 2)
            return;

        if(Settings.refreshAttributesOnEnchant) {
            AnvilInventory inv = (AnvilInventory) event.getInventory();
            ItemStack itemstack2 = inv.getItem(1);
            ItemStack itemstack3 = inv.getItem(2);

            if (itemstack3 == null)
                return;

            if (itemstack2 == null || itemstack2.getType() == Material.AIR)
                return;
            if (itemstack2.getType() != Material.ENCHANTED_BOOK)
                return;

            CustomItem customItem = registry.getCustomItem(itemstack3);
            if (customItem == null || !(customItem instanceof DurabilityItem))
                return;

            // The book's stored enchants, not the result's, decide whether Sharpness was added.
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemstack2.getItemMeta();
            if (meta.getStoredEnchants().containsKey(Enchantment.DAMAGE_ALL)) {
                CustomItem.refreshAttributes(itemstack3, ArmorSlot.MAINHAND);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPrepareAnvil(PrepareAnvilEvent event)
    {
        AnvilInventory inv = event.getInventory();
        ItemStack itemstack = inv.getItem(0);
        ItemStack itemstack2 = inv.getItem(1);
        if (itemstack2 == null || itemstack2.getType() == Material.AIR)
            return;

        if (itemstack2.getType() != Material.ENCHANTED_BOOK)
            return;

        CustomItem customItem = registry.getCustomItem(itemstack);
        if (customItem == null)
            return;

        // With no result there is nothing to refresh.
        ItemStack resultStack = event.getResult();
        if (resultStack == null)
            return;

        if(Settings.refreshAttributesOnEnchant)
            CustomItem.refreshAttributes(resultStack, ArmorSlot.MAINHAND);
        // setResult is called with the same stack even when the setting is off.
        event.setResult(resultStack);
    }
}
