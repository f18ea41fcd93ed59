/*
 * Implements custom guns, which are custom items with a "gun" property that fire arrows and can
 * use a crossbow as their base item. onGunUse, reached through the item event manager, checks the
 * off-hand ammo and either launches an arrow directly or loads the crossbow with labelled
 * projectiles. onShootBow then replaces each arrow fired from a gun crossbow with a tagged one.
 * Tagged arrows carry "IAProjectile", "no_pickup" and "playerName" metadata. onProjectileHit reads
 * these to break fragile blocks and remove the arrow, and onPickupArrow reads them to stop the
 * arrow from being collected.
 */
package ia.equipment;

import ia.nms.nbt.NItem;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class GunListener implements Module {

	private final Plugin plugin;
	/**
	 * Core used to look up custom items and to register with the item event manager.
	 */
	private final PluginCore registry;

	public GunListener(Plugin plugin, PluginCore registry) {
		this.plugin = plugin;
		this.registry = registry;

		EventCaller.register(this, plugin);

		registry.itemEventManager
				.register(new EventRegistration(PlayerInteractEvent.class, (event, item, stack) -> { this.onGunUse((PlayerInteractEvent) event, item, stack);}));
	}

	/**
	 * Only arrows tagged IAProjectile are handled. A tagged arrow that hits an entity rather than
	 * a block returns before the removal and stays in the world.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onProjectileHit(ProjectileHitEvent event) {
		if (event.getEntity() == null) {
			return;
		}
		if (event.getEntity().getType() == EntityType.ARROW && event.getEntity().hasMetadata("IAProjectile")) {
			Block block = event.getHitBlock();
			if (block == null) {
				return;
			}
			// Plays the hit block's step-sound effect for its material at the impact spot.
			block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());

			// Listed light or fragile blocks, and any material whose name contains GLASS or ICE
			// (such as GLASS_PANE or PACKED_ICE), are removed when the shooter named in the
			// playerName metadata may interact there. Passing false to setType skips physics
			// updates.
			if (block.getType() == Material.LANTERN || 
					block.getType() == Material.GLOWSTONE || 
					block.getType() == Material.SEA_LANTERN || 
					block.getType() == Material.FLOWER_POT || 
					block.getType() == Material.REDSTONE_LAMP || 
					block.getType().toString().contains("GLASS") || 
					block.getType().toString().contains("ICE")) {
				Player player = Bukkit.getServer().getPlayer(event.getEntity().getMetadata("playerName").get(0).asString());
				if (EntityUtils.canInteractAt(block, player)) {
					block.setType(Material.AIR, false);
				}
			}
			event.getEntity().remove();
		}
	}

	/**
	 * Reloads crossbow-based guns. When the crossbow is empty and the off hand holds no firework,
	 * vanilla charging is cancelled even if the ammo is wrong. GUN_RELOAD effects run only when
	 * the off hand matches the configured ammo stack, or always when no ammo is set.
	 */
	@EventHandler(priority = EventPriority.LOW)
	void onGunInteract(PlayerInteractEvent event) {
		if (EquipmentUtils.shouldIgnore(event)) { 
			return; 
		}
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) { 
			return; 
		}
		ItemStack itemMainHand = event.getPlayer().getInventory().getItemInMainHand();
		if (itemMainHand.getType() != Material.CROSSBOW) { 
			return; 
		}
		if (!CustomItem.isCustomItem(itemMainHand)) { 
			return; 
		}
		CustomItem item = registry.getCustomItem(itemMainHand);
		if (!item.copier.hasProperty("gun")) { 
			return; 
		}
		if (event.getPlayer().getInventory().getItemInOffHand().getType() == Material.FIREWORK_ROCKET) { 
			return; 
		}
		CrossbowMeta crossbow = (CrossbowMeta) itemMainHand.getItemMeta();
		if (crossbow.hasChargedProjectiles()) { 
			return; 
		}
		ItemStack ammoType = ((GunConfig) item.copier.getProperty("gun")).ammo;
		event.setCancelled(true);
		ItemStack itemOffHand = event.getPlayer().getInventory().getItemInOffHand();
		if (ammoType != null && !ammoType.isSimilar(itemOffHand)) {
			return;
		}
		item.runEffects(event.getPlayer(), EquipAction.GUN_RELOAD, (effect) ->  { 
			effect.handle(event, item, itemMainHand); 
		});
	}

	/**
	 * For each arrow loaded in a gun crossbow, the vanilla shot is cancelled and a new arrow is
	 * launched with the original projectile's velocity and the gun's tags. A load that holds only
	 * firework rockets keeps the vanilla shot.
	 */
	@EventHandler(ignoreCancelled = true)
	void onShootBow(EntityShootBowEvent event) {
		if (event.getEntityType() != EntityType.PLAYER) { 
			return; 
		}
		ItemStack itemMainHand = ((Player) event.getEntity()).getInventory().getItemInMainHand();
		if (itemMainHand.getType() != Material.CROSSBOW) { 
			return; 
		}
		if (!CustomItem.isCustomItem(itemMainHand)) { 
			return; 
		}
		CustomItem item = registry.getCustomItem(itemMainHand);
		if (!item.copier.hasProperty("gun")) { 
			return; 
		}
		CrossbowMeta crossbow = (CrossbowMeta) itemMainHand.getItemMeta();
		for (ItemStack projectile : crossbow.getChargedProjectiles()) {
			if (projectile.getType() == Material.ARROW) {
				event.setCancelled(true);
				Arrow arrow = event.getEntity().launchProjectile(Arrow.class);
				PathUtils.markProjectile(arrow);
				arrow.setVelocity(event.getProjectile().getVelocity());
				arrow.setMetadata("no_pickup", new FixedMetadataValue(plugin, true));
				arrow.setMetadata("IAProjectile", new FixedMetadataValue(plugin, true));
				arrow.setMetadata("playerName", new FixedMetadataValue(plugin, event.getEntity().getName()));
			} else if (projectile.getType() == Material.FIREWORK_ROCKET) {
				// Just ignore it
			}
		}
	}

	/**
	 * Arrows marked no_pickup are deleted instead of being collected.
	 */
	@EventHandler
	public void onPickupArrow(PlayerPickupArrowEvent event) {
		if (event.isCancelled()) { 
			return; 
		}
		if (event.getItem().hasMetadata("no_pickup")) {
			event.setCancelled(true);
			event.getItem().remove();
		}
	}

	/**
	 * Fires a gun on a right click. A gun with no ammo configured does nothing here. When the
	 * off-hand ammo is missing or does not match, the GUN_NO_AMMO effects run: custom-item ammo is
	 * matched by namespaced id, and vanilla ammo by material only.
	 */
	@ItemEventHandler
	public void onGunUse(PlayerInteractEvent event, CustomItem item, ItemStack itemMainHand) {
		if (EquipmentUtils.shouldIgnore(event)) { 
			return; 
		}
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) { 
			return; 
		}
		
		Player player = event.getPlayer();		
		ItemStack itemOffHand = event.getPlayer().getInventory().getItemInOffHand();

		if (!item.copier.hasProperty("gun")) { 
			return; 
		}
		ItemStack ammoType = ((GunConfig) item.copier.getProperty("gun")).ammo;		
		if(ammoType == null) { 
			return; 
		}		
		//For CustomItem Type
		if ((ammoType instanceof CustomItem && !CustomItem.isSameNamespacedItem(ammoType, itemOffHand))
				|| 
			//For Vanilla Item
			(!(ammoType instanceof CustomItem) && ammoType.getType() != itemOffHand.getType())) {
			
			item.runEffects(player, EquipAction.GUN_NO_AMMO, (effect) -> {
				effect.handle(event, item, itemMainHand);
			});
			return;
		}
		if ((ammoType instanceof CustomItem && !CustomItem.isSameNamespacedItem(ammoType, itemOffHand))
				|| 
			(!(ammoType instanceof CustomItem) && ammoType.getType() != itemOffHand.getType())) {
			return;
		}
		// Guns whose base item is not a crossbow shoot at once. A tagged arrow is launched, the
		// shot is recorded, a PlayerItemDamageEvent of 1 is raised for damageable items, and the
		// GUN_SHOT effects run.
		if (itemMainHand.getType() != Material.CROSSBOW) {
			Arrow arrow = player.launchProjectile(Arrow.class);
			PathUtils.markProjectile(arrow);
			arrow.setMetadata("no_pickup", new FixedMetadataValue(plugin, true));
			arrow.setMetadata("IAProjectile", new FixedMetadataValue(plugin, true));
			arrow.setMetadata("playerName", new FixedMetadataValue(plugin, player.getName()));
			EquipmentUtils.recordShot(event.getPlayer());
			if (EquipmentUtils.isDamageable(itemMainHand.getType())) {
				Bukkit.getPluginManager().callEvent(new PlayerItemDamageEvent(player, itemMainHand, 1));
			}
			item.runEffects(player, EquipAction.GUN_SHOT, (effect) -> {
				effect.handle(event, item, itemMainHand);
			});
			return;
		}
		// Remove charged from Crossbow
		NItem nbtItem = new NItem(event.getItem());
		nbtItem.setBoolean("Charged", false);
		nbtItem.applyChanges();
		// Set Crossbow item again without charged
		event.getPlayer().setItemInHand(event.getItem());
		// The item's hidden flag switches the loaded projectile to firework rockets, and its
		// glowing flag adds two more. This gives three projectiles labelled "1" to "3" instead of
		// one.
		AdvancedItem copied = (AdvancedItem) item;
		Material projectile = Material.ARROW;
		if (copied.hidden) {
			projectile = Material.FIREWORK_ROCKET;
		}
		CrossbowMeta crossbow = (CrossbowMeta) event.getPlayer().getItemInHand().getItemMeta();
		// isLoaded is read before the charges are replaced. An empty crossbow only records the
		// shot, while a crossbow that was already loaded runs the GUN_SHOT effects.
		boolean isLoaded = crossbow.hasChargedProjectiles();
		crossbow.setChargedProjectiles(new ArrayList<>());
		crossbow.addChargedProjectile(PathUtils.withLabel(new ItemStack(projectile), "1"));
		if (copied.glowing) {
			crossbow.addChargedProjectile(PathUtils.withLabel(new ItemStack(projectile), "2"));
			crossbow.addChargedProjectile(PathUtils.withLabel(new ItemStack(projectile), "3"));
		}
		event.getPlayer().getItemInHand().setItemMeta(crossbow);
		if (!isLoaded) { 
			EquipmentUtils.recordShot(event.getPlayer()); 
		} else {		
			item.runEffects(player, EquipAction.GUN_SHOT, (effect) -> {effect.handle(event, item, itemMainHand); });
		}
	}
}
