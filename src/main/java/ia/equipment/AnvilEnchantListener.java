/*
 * Enforces each custom item's enchantment rules at the enchanting table and at the anvil. Every
 * handler first looks up the item through the registry and returns for items that are not custom.
 * An item flagged to block all enchants is refused outright. For an item with a blocked list,
 * those enchantments are filtered from table offers and stripped from what is applied, and the
 * anvil result is emptied when the book in the second slot stores any of them. The anvil is
 * handled twice, when the result is prepared and again when a click reaches the anvil, so the
 * result slot is cleared both times.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;

public class AnvilEnchantListener implements Module {

    final PluginCore registry;

    public AnvilEnchantListener(Plugin plugin, PluginCore registry)
    {
        this.registry = registry;
        EventCaller.registerEvents(this, plugin);
    }

    /**
     * LOWEST priority lets these rules apply before handlers at higher priorities see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    void onPrepareEnchant(PrepareItemEnchantEvent event)
    {
        CustomItem customItem = registry.getCustomItem(event.getItem());
        if (customItem == null)
            return;

        if(customItem.isBlockAllEnchants())
        {
            event.setCancelled(true);
            return;
        }

        ArrayList<Enchantment> blockedEnchants = customItem.getBlockedEnchants();
        if(blockedEnchants == null)
            return;

        // Offers not on the blocked list are collected in order. A blocked offer found after at
        // least one allowed offer is overwritten with the first allowed offer's enchantment, level
        // and cost. For offers Sharpness, blocked, Unbreaking, the middle button becomes a second
        // Sharpness offer.
        List<EnchantmentOffer> allowedEnchants = new ArrayList<>();
        for (EnchantmentOffer offer : event.getOffers()) {
            if(offer == null)
                continue;

            if(!blockedEnchants.contains(offer.getEnchantment())) {
                allowedEnchants.add(offer);
            }
            else if(allowedEnchants.size() != 0){
                offer.setEnchantment(allowedEnchants.get(0).getEnchantment());
                offer.setEnchantmentLevel(allowedEnchants.get(0).getEnchantmentLevel());
                offer.setCost(allowedEnchants.get(0).getCost());
            }
        }

        // When every offer is null or blocked there is nothing left to show, so the whole enchant
        // preparation is cancelled.
        if(allowedEnchants.size() == 0) {
            event.setCancelled(true);
            return;
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    void onEnchantItem(EnchantItemEvent event)
    {
        CustomItem customItem = registry.getCustomItem(event.getItem());
        if (customItem == null)
            return;

        ArrayList<Enchantment> blockedEnchants = customItem.getBlockedEnchants();
        if(blockedEnchants == null)
            return;

        // Removing keys from the map returned by getEnchantsToAdd stops those enchantments from
        // being applied, and the rest of the roll is kept.
        for (Enchantment blockedEnchant : blockedEnchants) {
            event.getEnchantsToAdd().remove(blockedEnchant);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPrepareAnvil(PrepareAnvilEvent event)
    {
        AnvilInventory inv = event.getInventory();
        ItemStack itemstack = inv.getItem(0);
        ItemStack itemstack2 = inv.getItem(1);
        // Only a combination with an enchanted book in the second slot is restricted; an empty
        // slot or any other item passes through unchanged.
        if (itemstack2 == null || itemstack2.getType() == Material.AIR)
            return;
        if (itemstack2.getType() != Material.ENCHANTED_BOOK)
            return;

        CustomItem customItem = registry.getCustomItem(itemstack);
        if (customItem == null)
            return;

        // The result is set to air now, and again from a scheduled task that also empties slot 2,
        // so slot 2 is empty after this event as well.
        if(customItem.isBlockAllEnchants()) {
            event.setResult(new ItemStack(Material.AIR));
            Scheduler.runSync(() -> {
                inv.setItem(2, new ItemStack(Material.AIR));
                event.setResult(new ItemStack(Material.AIR));
            });
            return;
        }

        ArrayList<Enchantment> blockedEnchants = customItem.getBlockedEnchants();
        if(blockedEnchants == null)
            return;

        // The second slot holds an enchanted book here, so its meta is read as
        // EnchantmentStorageMeta. One blocked stored enchantment is enough to empty the result,
        // and the loop stops at the first match.
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemstack2.getItemMeta();
        for (Enchantment enchantment : meta.getStoredEnchants().keySet()) {
            if (blockedEnchants.contains(enchantment)){
                event.setResult(new ItemStack(Material.AIR));
                Scheduler.runSync(() -> {
                    inv.setItem(2, new ItemStack(Material.AIR));
                    event.setResult(new ItemStack(Material.AIR));
                });
                break;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event)
    {
        if (event.getInventory().getType() != InventoryType.ANVIL)
            return;

        // Clicks that AnvilCosts.isRelevantClick rejects are ignored.
        if(!AnvilCosts.isRelevantClick(event))
            return;

        try {
            AnvilInventory inv = (AnvilInventory) event.getInventory();
            ItemStack itemstack = inv.getItem(0);
            ItemStack itemstack2 = inv.getItem(1);
            if (itemstack2 == null || itemstack2.getType() == Material.AIR)
                return;
            if (itemstack2.getType() != Material.ENCHANTED_BOOK)
                return;

            CustomItem customItem = registry.getCustomItem(itemstack);
            if (customItem == null)
                return;

            // Only a click on result slot 2 is cancelled, but for any relevant click the slot is
            // emptied at once and again on a scheduled task.
            if (customItem.isBlockAllEnchants()) {
                if (event.getSlot() == 2)
                    event.setCancelled(true);
                inv.setItem(2, new ItemStack(Material.AIR));
                Scheduler.runSync(() -> {
                    inv.setItem(2, new ItemStack(Material.AIR));
                });
                return;
            }

            ArrayList<Enchantment> blockedEnchants = customItem.getBlockedEnchants();
            if (blockedEnchants == null)
                return;

            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemstack2.getItemMeta();
            for (Enchantment enchantment : meta.getStoredEnchants().keySet()) {
                if (blockedEnchants.contains(enchantment)) {
                    if (event.getSlot() == 2)
                        event.setCancelled(true);
                    inv.setItem(2, new ItemStack(Material.AIR));
                    Scheduler.runSync(() -> {
                        inv.setItem(2, new ItemStack(Material.AIR));
                    });
                    break;
                }
            }
        } catch (ClassCastException ignored)
        {

        }
    }
}
