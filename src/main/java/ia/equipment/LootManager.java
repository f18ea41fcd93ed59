/*
 * Reads loot tables from the content files into three lists, one per kind, and adds rolled drops
 * when a block breaks, a mob dies or a fish is caught. load clears the lists and refills them from
 * every file, so a reload replaces the tables instead of adding to them. Block and mob tables are
 * matched against the event by type name; fishing ignores type and uses one rolled stack to
 * replace the caught item. The listener is registered once in the constructor and reads the lists
 * on each event, so no extra drops appear until load has filled them.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Extra drops of the content files: loots: {blocks|mobs|fishing: {name: {type: BLOCK_MATERIAL |
 * custom block id | ENTITY_TYPE (not for fishing), items: {key: {item, min_amount (1),
 * max_amount (1), chance (100)}}}}}.
 */
public class LootManager {
    final Plugin plugin;
    final PluginCore core;
    /**
     * Filled by read and read by the listener; when several tables match one event, all of them
     * are rolled.
     */
    final List<Loot> blocks = new ArrayList<>();
    final List<Loot> mobs = new ArrayList<>();
    final List<Loot> fishing = new ArrayList<>();
    public final Listener listener = new LootListener();

    public LootManager(Plugin plugin, PluginCore core) {
        this.plugin = plugin;
        this.core = core;
        EventCaller.register(listener, plugin);
    }

    /**
     * Each element is cast to ConfigFile, so any other element type throws ClassCastException.
     */
    public void load(Collection files) {
        blocks.clear();
        mobs.clear();
        fishing.clear();
        for (Object file : files) {
            ConfigFile config = (ConfigFile) file;
            read(config, "blocks", blocks);
            read(config, "mobs", mobs);
            read(config, "fishing", fishing);
        }
    }

    void read(ConfigFile config, String kind, List<Loot> into) {
        ConfigurationSection section = config.getConfigurationSection("loots." + kind);
        if (section == null)
            return;
        for (String name : section.getKeys(false)) {
            ConfigurationSection items = section.getConfigurationSection(name + ".items");
            // A table with no items section, or with enabled set to false, is skipped; enabled
            // defaults to true.
            if (items == null || !section.getBoolean(name + ".enabled", true))
                continue;
            // A missing type becomes "", which matches only an empty type name, so such a block or
            // mob table does not match a material or entity type name; fishing ignores type.
            Loot loot = new Loot(section.getString(name + ".type", ""));
            for (String key : items.getKeys(false)) {
                ItemStack stack = core.getItemStack(items.getString(key + ".item"));
                // An unknown item id skips only that drop, with a warning; the rest of the table
                // still loads.
                if (stack == null) {
                    Logger.warn("Unknown item '" + items.getString(key + ".item") + "' in loot '" + name + "'. File: " + config.getPath());
                    continue;
                }
                loot.drops.add(new Drop(stack, items.getInt(key + ".min_amount", 1), items.getInt(key + ".max_amount", 1), items.getDouble(key + ".chance", 100.0D)));
            }
            // A table is added even when every one of its drops failed, leaving it with no drops.
            into.add(loot);
        }
    }

    /**
     * A null type matches every table, as fishing uses it; otherwise case is ignored, so a table
     * typed "stone" matches a STONE break.
     */
    static List<ItemStack> roll(List<Loot> loots, String type) {
        List<ItemStack> result = new ArrayList<>();
        // Chance is a percentage: 25.0 passes when a draw in [0, 100) is below 25, and 100 always
        // passes.
        for (Loot loot : loots)
            if (type == null || loot.type.equalsIgnoreCase(type))
                for (Drop drop : loot.drops)
                    if (ThreadLocalRandom.current().nextDouble(100.0D) < drop.chance) {
                        // The amount is uniform from min to max inclusive; a max below min is
                        // raised to min, so min 3 and max 1 always give 3.
                        int amount = ThreadLocalRandom.current().nextInt(drop.min, Math.max(drop.min, drop.max) + 1);
                        // A min of 0 or less can give an amount that adds nothing.
                        if (amount > 0) {
                            // Cloning leaves the loaded template stack unchanged between rolls.
                            ItemStack stack = drop.item.clone();
                            stack.setAmount(amount);
                            result.add(stack);
                        }
                    }
        return result;
    }

    static class Loot {
        final String type;
        final List<Drop> drops = new ArrayList<>();

        Loot(String type) {
            this.type = type;
        }
    }

    static class Drop {
        final ItemStack item;
        final int min, max;
        final double chance;

        Drop(ItemStack item, int min, int max, double chance) {
            this.item = item;
            this.min = min;
            this.max = max;
            this.chance = chance;
        }
    }

    class LootListener implements Listener {
        @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
        void onBlockBreak(BlockBreakEvent event) {
            // Breaks in creative mode, and an empty block table list, give no extra drops.
            if (blocks.isEmpty() || event.getPlayer().getGameMode() == GameMode.CREATIVE)
                return;
            // A custom block is matched by its stored block id, a vanilla block by its material
            // name.
            String type = PluginCore.isCustomBlock(event.getBlock()) ? core.getChunkData(event.getBlock()).getBlockIdOf(event.getBlock()) : event.getBlock().getType().name();
            Location location = event.getBlock().getLocation().add(0.5D, 0.5D, 0.5D);
            for (ItemStack stack : roll(blocks, type))
                location.getWorld().dropItemNaturally(location, stack);
        }

        @EventHandler(priority = EventPriority.HIGH)
        void onEntityDeath(EntityDeathEvent event) {
            // Rolled stacks join the event's own drop list and fall with the normal drops; this
            // handler also runs for cancelled events.
            if (!mobs.isEmpty())
                event.getDrops().addAll(roll(mobs, event.getEntityType().name()));
        }

        @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
        void onFish(PlayerFishEvent event) {
            if (fishing.isEmpty() || event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(event.getCaught() instanceof Item))
                return;
            // Every fishing table is rolled, then one result is picked at random to replace the
            // caught item; when none passes, the vanilla catch stays.
            List<ItemStack> caught = roll(fishing, null);
            if (!caught.isEmpty())
                ((Item) event.getCaught()).setItemStack(caught.get(ThreadLocalRandom.current().nextInt(caught.size())));
        }
    }
}
