// Stand-in server: a human (the player's inventory, the open inventory window, the cursor, game mode and cooldowns).
package org.bukkit.craftbukkit.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final InventoryView ownView = new CraftInventoryView(this, new CraftInventoryCrafting(this, InventoryType.CRAFTING,
            "Crafting"), inventory, "Crafting");
    private InventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<Material, Long> cooldowns = new HashMap<>();
    private final Set<NamespacedKey> discovered = new LinkedHashSet<>();

    public CraftHumanEntity(CraftServer server, EntityType type, UUID uuid, Location location) {
        super(server, type, uuid, location);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open window; the player's own inventory (with the 2x2 crafting grid) when nothing else is open. */
    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : ownView;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        String title = inventory instanceof CraftInventory ? ((CraftInventory) inventory).getTitle() : "Chest";
        InventoryView view = new CraftInventoryView(this, inventory, this.inventory, title);
        openInventory(view);
        return view;
    }

    @Override
    public void openInventory(InventoryView view) {
        // Neither opening path fires an InventoryOpenEvent, so listeners cannot cancel the window
        // as they can on CraftBukkit, where a cancelled open leaves the window closed.
        if (openView != null) {
            closeInventory();
        }
        openView = view;
        view.getTopInventory().getViewers().add(this);
    }

    @Override
    public InventoryView openMerchant(Merchant merchant, boolean force) {
        if (merchant.isTrading() && !force) {
            return null;
        }
        String title = merchant instanceof CraftMerchant ? ((CraftMerchant) merchant).getTitle() : "Villager";
        if (merchant instanceof CraftMerchant) {
            ((CraftMerchant) merchant).setTrader(this);
        }
        InventoryView view = new CraftInventoryView(this, new CraftInventoryMerchant(null, merchant, title), inventory, title);
        openInventory(view);
        return view;
    }

    /** Closes the open window: the close event, then the item on the cursor goes back to the inventory. */
    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        openView = null;
        view.getTopInventory().getViewers().remove(this);
        if (view.getTopInventory() instanceof CraftInventoryMerchant) {
            Merchant merchant = ((CraftInventoryMerchant) view.getTopInventory()).getMerchant();
            if (merchant instanceof CraftMerchant) {
                ((CraftMerchant) merchant).setTrader(null);
            }
        }
        if (cursor != null) {
            for (ItemStack rest : inventory.addItem(cursor).values()) {
                getWorld().dropItemNaturally(getLocation(), rest);
            }
            cursor = null;
        }
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType().isAir() ? null : new ItemStack(item);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) {
            return;
        }
        if (this instanceof Player) {
            PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent((Player) this, mode);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
        }
        gameMode = mode;
    }

    /** Unlocks the registered recipes among the keys in the recipe book; returns how many were new. */
    @Override
    public int discoverRecipes(Collection<NamespacedKey> recipes) {
        int added = 0;
        for (NamespacedKey key : recipes) {
            // Unlike CraftBukkit, no recipe discover event is fired here, so every registered and
            // new key is added with no chance for a listener to cancel it.
            if (server.getRecipe(key) != null && discovered.add(key)) {
                added++;
            }
        }
        return added;
    }

    public Set<NamespacedKey> getDiscoveredRecipes() {
        return discovered;
    }

    @Override
    public boolean hasCooldown(Material material) {
        return getCooldown(material) > 0;
    }

    @Override
    public int getCooldown(Material material) {
        return (int) Math.max(0, cooldowns.getOrDefault(material, 0L) - server.getCurrentTick());
    }

    @Override
    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, server.getCurrentTick() + ticks);
    }

    @Override
    public double getEyeHeight() {
        // The eye height is the fixed standing value; in the game it drops while the player
        // sneaks, swims or glides.
        return 1.62;
    }

    /** Creative and spectator players take no damage. */
    @Override
    public void damage(double amount, org.bukkit.entity.Entity source) {
        if (gameMode != GameMode.CREATIVE && gameMode != GameMode.SPECTATOR) {
            super.damage(amount, source);
        }
    }
}
