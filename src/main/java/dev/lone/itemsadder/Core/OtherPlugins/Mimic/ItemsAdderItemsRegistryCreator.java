/*
 * Implements Mimic's Bukkit items registry under the id "ia". It answers existence, listing,
 * creation and identification queries through ItemsCore and CustomItem. The overloads that take a
 * payload ignore it and forward to the amount-based getItem.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Mimic;

import dev.lone.itemsadder.api.ItemsAdder;

import ia.equipment.CustomItem;
import ia.equipment.ItemsCore;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;

import ru.endlesscode.mimic.items.BukkitItemsRegistry;

public class ItemsAdderItemsRegistryCreator implements BukkitItemsRegistry {

  @Override
  public boolean isEnabled() {
    // The registry reports itself enabled only once items are loaded.
    return ItemsAdder.areItemsLoaded();
  }

  @Override
  public String getId() {
    return "ia";
  }

  @Override
  public Collection<String> getKnownIds() {
    return ItemsCore.getInstance().customItemsById.keySet();
  }

  @Override
  public ItemStack getItem(final String id, final Object payload) {
    // The payload is ignored and the amount defaults to 1.
    return getItem(id, 1);
  }

  @Override
  public ItemStack getItem(final String id, final Object payload, final int amount) {
    return getItem(id, amount);
  }

  @Override
  public boolean isItemExists(final String id) {
    return ItemsCore.getInstance().hasCustomItem(id);
  }

  @Override
  public ItemStack getItem(final String id) {
    return ItemsCore.getInstance().createItemStack(id);
  }

  @Override
  public ItemStack getItem(final String id, final int amount) {
    final ItemStack itemStack = ItemsCore.getInstance().createItemStack(id);
    // createItemStack's result is checked for null before the amount is set, and a null result is
    // passed through to the caller.
    if (itemStack != null) {
      itemStack.setAmount(amount);
    }
    return itemStack;
  }

  @Override
  public String getItemId(final ItemStack itemStack) {
    // Stacks that are not custom items give null rather than an id.
    if (CustomItem.isCustomItem(itemStack)) {
      return CustomItem.getNamespacedId(itemStack);
    }
    return null;
  }

  @Override
  public boolean isSameItem(final ItemStack itemStack, final String id) {
    return CustomItem.isNamespacedId(itemStack, id);
  }
}
