/*
 * Opens trade machine merchant screens from furniture, meaning an armor stand's helmet or an item
 * frame's item, and from custom blocks, then checks trades at the result slot. tradingPlayers
 * records who opened a machine: entries are put before opening and removed when a merchant
 * inventory closes or the player quits. While a player is recorded, custom block clicks open no
 * further machine. A result click is cancelled when the offered items don't match the recipe's
 * ingredients. Otherwise enchantments from both offered items are copied onto the result.
 */
package ia.equipment;

import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.Plugin;

public class TradeMachineListener implements Feature {

  private final PluginCore registry;
  /**
   * Raw map from player to the opened TradeMachineFurniture or TradeMachineBlock; only key
   * membership is read.
   */
  final WeakHashMap tradingPlayers = new WeakHashMap<>();

  public TradeMachineListener(Plugin plugin, PluginCore api) {
    this.registry = api;
    EventRegistrar.register(this, plugin);
  }

  @EventHandler(priority = EventPriority.MONITOR)
  void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
    if (EquipmentUtils.shouldIgnoreEntity(event))
      return;
    if (event.getPlayer().isSneaking())
      return;
    if (!(event.getRightClicked() instanceof ArmorStand))
      return;
    if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(event))
      return;

    ItemStack helmet = ((ArmorStand) event.getRightClicked()).getHelmet();
    if (helmet == null)
      return;
    if (!CustomItem.isCustomItem(helmet)) {
      return;
    }
    CustomItem customItem = PluginCore.getInstance().getCustomItem(helmet);
    if (customItem == null)
      return;
    if (!customItem.copier.hasProperty("furniture_trade_machine")) {
      return;
    }
    // The click is cancelled before the permission check, so players without access still don't
    // interact with the armor stand.
    event.setCancelled(true);
    TradeMachineFurniture furniture = (TradeMachineFurniture) customItem.copier.getProperty("furniture_trade_machine");
    if (!HudAccessChecker.canAccess((CommandSender) event.getPlayer(), furniture.getPermission()))
      return;
    tradingPlayers.put(event.getPlayer(), furniture);
    furniture.open(event.getPlayer());
  }

  @EventHandler(priority = EventPriority.MONITOR)
  void onPlayerInteract(PlayerInteractEvent event) {
    if (EquipmentUtils.shouldIgnore(event))
      return;
    if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
      return;
    if (event.getPlayer().isSneaking())
      return;

    if (event.useInteractedBlock() == Event.Result.DENY)
      return;

    // Clicks on a barrier block are redirected to whatever entity the player is targeting.
    if (event.getClickedBlock().getType() != Material.BARRIER)
      return;
    Entity entity = PlaceableEntity.getTargetedEntity(event.getPlayer());
    if (entity == null)
      return;
    Entity rightClicked = entity;
    // The cancelled state is passed along because this MONITOR handler also receives cancelled
    // events.
    if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(
        event.getPlayer(),
        rightClicked,
        event.isCancelled()))
      return;

    ItemStack helmet;
    // Any targeted entity that is not an armor stand is treated as an item frame.
    if (rightClicked instanceof ArmorStand) {
      helmet = ((ArmorStand) rightClicked).getHelmet();
    } else {
      helmet = ((ItemFrame) rightClicked).getItem();
    }

    if (!CustomItem.isCustomItem(helmet)) {
      return;
    }
    CustomItem customItem = registry.getCustomItem(helmet);
    if (customItem == null)
      return;
    if (!customItem.copier.hasProperty("furniture_trade_machine")) {
      return;
    }
    event.setCancelled(true);
    TradeMachineFurniture furniture = (TradeMachineFurniture) customItem.copier.getProperty("furniture_trade_machine");
    if (!HudAccessChecker.canAccess((CommandSender) event.getPlayer(), furniture.getPermission()))
      return;
    tradingPlayers.put(event.getPlayer(), furniture);
    furniture.open(event.getPlayer());
  }

  @EventHandler(priority = EventPriority.MONITOR)
  void onCustomBlockInteract(CustomBlockInteractEvent event) {
    if (event.getPlayer().isSneaking())
      return;
    // Players already trading skip custom block clicks.
    if (tradingPlayers.containsKey(event.getPlayer()))
      return;
    // The property is null for custom blocks that are not trade machines, and nothing opens then.
    TradeMachineBlock block = (TradeMachineBlock) event.internal.copier.getProperty("block_trade_machine");

    if (block != null) {
      if (!ProtectionPlugins.canInteract_tradeMachineBlock(event))
        return;
      if (!HudAccessChecker.canAccess((CommandSender) event.getPlayer(), block.getPermission()))
        return;
      tradingPlayers.put(event.getPlayer(), block);
      block.open(event.getPlayer());
    }
  }

  @EventHandler
  void onInventoryClose(InventoryCloseEvent e) {
    if (e.getInventory().getType() != InventoryType.MERCHANT)
      return;

    tradingPlayers.remove(e.getPlayer());
  }

  @EventHandler
  void onPlayerQuit(PlayerQuitEvent event) {
    tradingPlayers.remove(event.getPlayer());
  }

  @EventHandler(ignoreCancelled = true)
  void onInventoryClick(InventoryClickEvent e) {
    if (e.getInventory().getType() != InventoryType.MERCHANT)
      return;
    if (!tradingPlayers.containsKey((Player) e.getWhoClicked()))
      return;
    // Slot 2 of a merchant inventory is the result; slots 0 and 1 hold the offered items.
    if (e.getSlot() != 2)
      return;

    ItemStack[] inventory = e.getInventory().getStorageContents();

    ItemStack result = inventory[2];
    if (result == null)
      return;

    ItemStack item1 = inventory[0];
    ItemStack item2 = inventory[1];

    // canTrade returning true means a mismatch, and cancelling stops the result from being taken.
    if (canTrade(e, item1, item2)) {
      e.setCancelled(true);
      return;
    }

    // Enchantments from the first offered item are applied first, then those from the second, all
    // onto the same result, which is written back to slot 2.
    ItemStack newResult = transferEnchantments(item2, transferEnchantments(item1, result));
    e.getInventory().setItem(2, newResult);
  }

  // Returns true when the offered items don't match the selected recipe's ingredients
  private boolean canTrade(InventoryClickEvent e, ItemStack item1, ItemStack item2) {
    MerchantInventory inv = (MerchantInventory) e.getInventory();
    MerchantRecipe recipe = inv.getSelectedRecipe();
    // A one-ingredient recipe accepts its ingredient in either slot, checking item1 when present
    // and otherwise item2; two empty slots pass. Two-ingredient recipes are matched by position.
    CustomStack ingredient1 = new CustomStack(recipe.getIngredients().get(0));

    if (recipe.getIngredients().size() == 1) {
      if (item1 != null) {
        if (!matchesIngredient(item1, ingredient1))
          return true;
      } else {
        if (item2 != null) {
          if (!matchesIngredient(item2, ingredient1))
            return true;
        }
      }
    } else {
      if (!matchesIngredient(item1, ingredient1))
        return true;
      if (!matchesIngredient(item2, new CustomStack(recipe.getIngredients().get(1))))
        return true;
    }
    return false;
  }

  private boolean matchesIngredient(ItemStack item, CustomStack ingredient) {
    // A custom ingredient needs the same custom item. A vanilla ingredient only rejects custom
    // items; the material is not compared here.
    if (ingredient.isItemsAdderItem()) {
      if (!ingredient.isSameItem(item)) {
        return false;
      }
    } else {
      // Ingredient is Vanilla, but item is custom: fail
      if (CustomItem.isCustomItem(item)) {
        return false;
      }
    }
    return true;
  }

  ItemStack transferEnchantments(ItemStack fromItem, ItemStack toItem) {
    // A null or air source leaves the result unchanged, covering an empty second slot.
    if (fromItem == null || fromItem.getType() == Material.AIR)
      return toItem;

    CustomItem supportItem = PluginCore.getInstance().getCustomItem(toItem);

    // A result whose custom item blocks all enchantments receives none.
    if (supportItem != null && supportItem.blockAllEnchants)
      return toItem;

    for (Map.Entry<Enchantment, Integer> entry : fromItem.getEnchantments().entrySet()) {
      Enchantment enchant = entry.getKey();

      if (supportItem != null && supportItem.getAttributeList() != null
          && supportItem.getAttributeList().contains(enchant)) {
        // This enchant is blocked
        continue;
      }

      // Only enchantments the result accepts, at a level within start and max, are copied, because
      // addEnchantment rejects anything else. Sharpness 6, above max level 5, is skipped.
      if (!enchant.canEnchantItem(toItem) || entry.getValue() < enchant.getStartLevel()
          || entry.getValue() > enchant.getMaxLevel())
        continue;

      toItem.addEnchantment(enchant, entry.getValue());
    }

    return toItem;
  }

}
