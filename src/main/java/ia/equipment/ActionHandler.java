/*
 * Connects server events to custom item effects. Each handle overload takes the acting player, and
 * for block events the block, out of its event and passes them to apply. Implementers must write
 * the four-argument apply. The five-argument apply drops the block by default, so only block-aware
 * effects override it. Overloads that cast an entity to Player throw ClassCastException when that
 * entity is some other kind. The PlayerInteractEvent overload is the only one that returns a
 * stack.
 */
package ia.equipment;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public interface ActionHandler
{
    /**
     * The one abstract method. Player may be null, for example after a death with no killer or
     * when a projectile has no shooter.
     */
    void apply( Event event, CustomItem item, ItemStack stack,  Player player);

    /**
     * Effects that do not need a block implement only the short apply, and this default drops the
     * block.
     */
    default void apply( Event event, Block block, CustomItem item, ItemStack stack, Player player)
    {
        apply( event, item, stack, player);
    }

    default void handle( BlockBreakEvent e, CustomItem item, ItemStack stack)
    {
        // Passes the block being broken, so block-aware effects act on it rather than near the
        // player.
        apply( e, e.getBlock(), item, stack, e.getPlayer());
    }

    default void handle( BlockBreakAttemptEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, e.getBlock(), item, stack, e.getPlayer());
    }

    default ItemStack handle( PlayerInteractEvent e, CustomItem item, ItemStack stack)
    {
        // getClickedBlock is null when the player clicks air, so overrides of the block apply must
        // accept a null block.
        apply( e, e.getClickedBlock(), item, stack, e.getPlayer());
        // Returns the stack it was given unchanged. PlaceBlockAction2 overrides this method and
        // also returns the same stack object.
        return stack;
    }

    default void handle( EntityDamageByEntityEvent e, CustomItem item, ItemStack stack)
    {
        // When the damage comes from a projectile or a mob, the damager is not a Player and this
        // cast throws.
        Player player = ( Player) e.getDamager();
        apply( e, item, stack, player);
    }

    default void handle( EntityDeathEvent e, CustomItem item, ItemStack stack)
    {
        // getKiller is null when no player caused the death, so apply then receives a null player.
        Player player = e.getEntity().getKiller();
        apply( e, item, stack, player);
    }

    default void handle( PlayerInteractEntityEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }

    default void handle( PlayerDropItemEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }
    default void handleSecondary(ItemSpawnEvent2 e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }

    default void handle( EntityShootBowEvent e, CustomItem item, ItemStack stack)
    {
        // A bow shot by a non-player entity makes this cast throw.
        Player player = ( Player) e.getEntity();
        apply( e, item, stack, player);
    }

    default void handle( CustomItemEvent e, CustomItem item, ItemStack stack)
    {
        Player p = ( Player) e.getSource();
        apply( e, item, stack, p);
    }

    default void handleConsume(PlayerItemConsumeEvent e, CustomItem item, ItemStack stack)
    {
        Player player = e.getPlayer();
        apply( e, item, stack, player);
    }

    default void handle( FoodLevelChangeEvent e, CustomItem item, ItemStack stack)
    {
        // The food change belongs to a HumanEntity, and the cast assumes it is a Player.
        Player player = ( Player) e.getEntity();
        apply( e, item, stack, player);
    }

    default void handle( PlayerEditBookEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }

    default void handle( PlayerFishEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }

    default void handleClick( InventoryClickEvent e, CustomItem item, ItemStack stack)
    {
        // getWhoClicked returns a HumanEntity, which this casts to Player.
        Player p = ( Player) e.getWhoClicked();
        apply( e, item, stack, p);
    }

    default void handle( ProjectileLaunchEvent e, CustomItem item, ItemStack stack)
    {
        // Casting a null shooter gives a null player, while a non-player shooter such as a
        // dispenser makes the cast throw.
        Player p = ( Player) e.getEntity().getShooter();
        apply( e, item, stack, p);
    }

    default void handle( ProjectileHitEvent e, CustomItem item, ItemStack stack)
    {
        Player p = ( Player) e.getEntity().getShooter();
        apply( e, item, stack, p);
    }

    default void handle( PlayerItemHeldEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }

    default void handle( InventoryDragEvent e, CustomItem item, ItemStack stack)
    {
        Player player = ( Player) e.getWhoClicked();
        apply( e, item, stack, player);
    }

    default void handle( PlayerPickupItemEvent e, CustomItem item, ItemStack stack)
    {
        Player p = e.getPlayer();
        apply( e, item, stack, p);
    }

    default void handle( PlayerBucketEmptyEvent e, CustomItem item, ItemStack stack)
    {
        Player player = e.getPlayer();
        // Bucket events pass their block, so block-aware effects act where the bucket was used.
        apply( e, e.getBlock(), item, stack, player);
    }
    default void handle( PlayerBucketFillEvent e, CustomItem item, ItemStack stack)
    {
        Player player = e.getPlayer();
        apply( e, e.getBlock(), item, stack, player);
    }

    default void handle( ArmorEquipEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }
    default void handle( PlayerItemBreakEvent e, CustomItem item, ItemStack stack)
    {
        Player p = e.getPlayer();
        apply( e, item, stack, p);
    }
    default void handle( PlayerSwapHandItemsEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }
    /**
     * Java picks an overload from the compile-time type. A PlayerInteractEvent held as its own
     * type goes to its own overload, and only a reference typed as PlayerEvent lands here.
     */
    default void handle( PlayerEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.getPlayer());
    }
    default void handleSecondary( PlayerEntityEvent e, CustomItem item, ItemStack stack)
    {
        // Reads the wrapper's public player field directly instead of calling a getter.
        apply( e, item, stack, e.player);
    }
    default void handleSecondary( ProjectileEventWrapper e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.player);
    }
    default void handleSecondary(PlayerEquipEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.player);
    }
    default void handle(PlayerActionEvent e, CustomItem item, ItemStack stack)
    {
        apply( e, item, stack, e.player);
    }

}
