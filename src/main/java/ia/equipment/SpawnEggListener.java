/*
 * Implements custom spawn eggs: consuming an item with a "spawn_egg" property, or right-clicking a
 * block with it, spawns either a disguised mob through DisguiseMobListener or a plain entity of
 * the stored type, then uses up the item. Both handlers are reached through item event bindings
 * that pass the already resolved custom item.
 */
package ia.equipment;

import org.bukkit.Location;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class SpawnEggListener implements Feature {
  private final Plugin plugin;
  private final PluginCore registry;

  public SpawnEggListener(Plugin plugin, PluginCore api) {
    this.plugin = plugin;
    this.registry = api;

    EventRegistrar.register(this, plugin);

    registry.itemEventManager.register(
        new EventBinding(PlayerInteractEvent.class, (e, ci, i) -> onSpawnEggInteract((PlayerInteractEvent) e, ci, i)));
    registry.itemEventManager.register(new EventBinding(PlayerItemConsumeEvent.class,
        (e, ci, i) -> onSpawnEggConsume((PlayerItemConsumeEvent) e, ci, i)));
  }

  @ItemEventHandler
  private void onSpawnEggConsume(PlayerItemConsumeEvent event, CustomItem customItem, ItemStack eventItem) {
    if (!customItem.copier.hasProperty("spawn_egg"))
      return;

    final SpawnEggData eggData = (SpawnEggData) customItem.copier.getProperty("spawn_egg");

    // Cancelling the consume stops the vanilla eating effects; the item is removed manually below.
    event.setCancelled(true);

    // Spawns two blocks ahead along the look direction and two blocks up. A player at (0, 64, 0)
    // looking horizontally toward +X gets direction (1, 0, 0) times 2 plus (0, 2, 0), giving (2,
    // 66, 0).
    Location spawnLoc = event.getPlayer().getLocation().clone().add(
        event.getPlayer().getLocation().clone().getDirection().multiply(2).add(new Vector(0, 2, 0)));

    if (eggData.isDisguised()) {
      DisguiseMobListener.getInstance().trackSpawn(eggData.getDisguise(), spawnLoc);
    } else {
      spawnLoc.getWorld().spawnEntity(spawnLoc, eggData.entityType);
    }
    // The consumed item is taken from the main hand when it matches, otherwise from the off hand.
    EquipmentUtils.consumeItem(event.getPlayer().getInventory().getItemInMainHand().isSimilar(event.getItem()) ? event.getPlayer().getInventory().getItemInMainHand() : event.getPlayer().getInventory().getItemInOffHand());
  }

  @ItemEventHandler
  private void onSpawnEggInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack eventItem) {
    // The binding delivers cancelled events too, so cancellation is checked here.
    if (event.isCancelled())
      return;
    if (EquipmentUtils.shouldIgnore(event))
      return;
    if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
      return;
    if (!customItem.copier.hasProperty("spawn_egg"))
      return;

    final SpawnEggData eggData = (SpawnEggData) customItem.copier.getProperty("spawn_egg");
    event.setCancelled(true);

    // Spawns two blocks above the clicked block's corner: a click on (10, 64, 5) spawns at (10,
    // 66, 5).
    Location spawnLoc = event.getClickedBlock().getLocation().clone().add(0.0, 2.0, 0.0);

    if (eggData.isDisguised()) {
      DisguiseMobListener.getInstance().trackSpawn(eggData.getDisguise(), spawnLoc);
    } else {
      spawnLoc.getWorld().spawnEntity(spawnLoc, eggData.entityType);
    }
    EquipmentUtils.consumeItem(event.getItem());
  }
}
