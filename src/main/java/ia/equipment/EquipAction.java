/*
 * Names every item trigger with a config-style key text and lets a caller run a custom item's
 * effects for one trigger. A caller picks the constant that fits the situation, such as
 * INTERACT_RIGHT, and calls the trigger method that matches the event object it holds. Each
 * trigger method calls runEffects on the CustomItem with the player, this constant and a lambda.
 * That lambda hands the event, the custom item and the stack to the matching handler method. The
 * constant and the event type are chosen independently, so one event type can serve several
 * constants.
 */
package ia.equipment;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.entity.Player;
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

/**
 * Key texts use underscores inside a word group and dots to separate a target from its act, as in
 * placed_block.break or holding_item_offhand.player_damaged_by_entity.
 */
public enum EquipAction {
    BLOCK_BREAK("block_break"),
    ATTACK("attack"),
    KILL("kill"),
    INTERACT_ENTITY("interact.entity"),
    INTERACT_LEFT("interact.left"),
    INTERACT_LEFT_SHIFT("interact.left_shift"),
    INTERACT_RIGHT("interact.right"),
    INTERACT_RIGHT_SHIFT("interact.right_shift"),
    DROP("drop"),
    PICKUP("pickup"),
    EAT("eat"),
    DRINK("drink"),
    BOW_SHOT("bow_shot"),
    GUN_SHOT("gun_shot"),
    GUN_NO_AMMO("gun_no_ammo"),
    GUN_RELOAD("gun_reload"),
    BOOK_WRITE("book_write"),
    BOOK_READ("book_read"),
    FISHING_START("fishing_start"),
    FISHING_CAUGHT("fishing_caught"),
    FISHING_FAILED("fishing_failed"),
    FISHING_CANCEL("fishing_cancel"),
    FISHING_BITE("fishing_bite"),
    FISHING_IN_GROUND("fishing_in_ground"),
    WEAR("wear"),
    UNWEAR("unwear"),
    HELD("held"),
    UNHELD("unheld"),
    HELD_OFFHAND("held_offhand"),
    UNHELD_OFFHAND("unheld_offhand"),
    ITEM_THROW("item_throw"),
    ITEM_HIT_GROUND("item_hit_ground"),
    ITEM_HIT_ENTITY("item_hit_entity"),
    ITEM_BREAK("item_break"),
    PLACED_BLOCK_INTERACT("placed_block.interact"),
    PLACED_BLOCK_BREAK("placed_block.break"),
    PLACED_FURNITURE_INTERACT("placed_furniture.interact"),
    PLACED_FURNITURE_BREAK("placed_furniture.break"),
    @Deprecated
    PLACED_ARMORSTAND_INTERACT("placed_armorstand.interact"),
    @Deprecated
    PLACED_ARMORSTAND_BREAK("placed_armorstand.break"),
    @Deprecated
    PLACED_ITEMFRAME_INTERACT("placed_itemframe.interact"),
    @Deprecated
    PLACED_ITEMFRAME_BREAK("placed_itemframe.break"),
    ITEM_FRAME_PUT_ITEM("item_frame.put_item"),
    ITEM_FRAME_REMOVE_ITEM("item_frame.remove_item"),
    ARMOR_STAND_PUT_ITEM("armor_stand.put_item"),
    ARMOR_STAND_REMOVE_ITEM("armor_stand.remove_item"),
    HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY("holding_item.player_damaged_by_entity"),
    HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY("holding_item_offhand.player_damaged_by_entity"),
    EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY("equipped_armor_item.player_damaged_by_entity"),
    BUCKET_EMPTY("bucket_empty"),
    BUCKET_FILL("bucket_fill");

    /**
     * Key text given to the constructor; toString returns it in place of the constant name.
     */
    private final String text;

    EquipAction(String text) {
        this.text = text;
    }

    /**
     * Overrides the enum default, so string concatenation yields the key: ITEM_FRAME_PUT_ITEM
     * prints as item_frame.put_item, while name() still gives the constant name.
     */
    @Override
    public String toString() {
        return this.text;
    }

    /**
     * runEffects receives the player, this constant and a lambda. Java picks the handler overload
     * called inside at compile time, from the declared type of the event parameter.
     */
    public void triggerBlockBreak(BlockBreakEvent e, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(e, custom, item));
    }

    /**
     * Same steps as triggerBlockBreak, but the BlockBreakAttemptEvent type makes the lambda reach
     * a different handle overload.
     */
    public void triggerBlock(BlockBreakAttemptEvent e, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(e, custom, item));
    }

    public void triggerInteract(PlayerInteractEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    public void triggerDamageByEntity(EntityDamageByEntityEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    public void triggerEntityDeath(EntityDeathEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    public void triggerInteractEntity(PlayerInteractEntityEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    public void triggerDrop(PlayerDropItemEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    public void triggerBowShot(EntityShootBowEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    /**
     * Takes the CustomItemEvent type instead of a Bukkit event, so its handler overload is the
     * CustomItemEvent one.
     */
    public void triggerGunShot(CustomItemEvent event, CustomItem custom, ItemStack item, Player player) {
        custom.runEffects(player, this, (r) -> r.handle(event, custom, item));
    }

    /**
     * From here on, item is the CustomItem and stack the ItemStack, the reverse of the naming
     * above; this method calls handleConsume instead of handle.
     */
    public void triggerConsume(PlayerItemConsumeEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handleConsume(event, item, stack));
    }

    public void triggerFoodChange(FoodLevelChangeEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerEditBook(PlayerEditBookEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerFish(PlayerFishEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    /**
     * Inventory clicks go to handleClick instead of a handle overload.
     */
    public void triggerInventoryClick(InventoryClickEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handleClick(event, item, stack));
    }

    public void triggerProjectileLaunch(ProjectileLaunchEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerProjectileHit(ProjectileHitEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerItemHeld(PlayerItemHeldEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerInventoryDrag(InventoryDragEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerPickup(PlayerPickupItemEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerBucketEmpty(PlayerBucketEmptyEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerBucketFill(PlayerBucketFillEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    /**
     * ArmorEquipEvent comes from LoneLibs, not Bukkit, and is forwarded the same way as the Bukkit
     * events.
     */
    public void triggerArmorEquip(ArmorEquipEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerItemBreak(PlayerItemBreakEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    public void triggerSwapHands(PlayerSwapHandItemsEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    /**
     * Overloads resolve on the declared type, so any PlayerEvent subclass passed here reaches the
     * PlayerEvent handler, not a more specific one. Use the dedicated trigger method when the
     * event has one.
     */
    public void triggerPlayerEvent(PlayerEvent event, CustomItem item, ItemStack stack, Player player) {
        item.runEffects(player, this, (r) -> r.handle(event, item, stack));
    }

    /**
     * The placed-object triggers take no Player argument: the player comes from the event's player
     * field, and the lambda calls handleSecondary.
     */
    public void triggerPlacedEntity(PlayerEntityEvent e, CustomItem item, ItemStack stack) {
        item.runEffects(e.player, this, (r) -> r.handleSecondary(e, item, stack));
    }

    public void triggerPlacedFurniture(ProjectileEventWrapper e, CustomItem item, ItemStack stack) {
        item.runEffects(e.player, this, (r) -> r.handleSecondary(e, item, stack));
    }

    public void triggerPlacedItemFrame(PlayerEquipEvent e, CustomItem item, ItemStack stack) {
        item.runEffects(e.player, this, (r) -> r.handleSecondary(e, item, stack));
    }
}
