/*
 * Turns the replace_mobs_spawn settings of custom items in the mob namespace into SpawnRule
 * objects grouped by entity type. On each uncancelled creature spawn, the first matching rule for
 * that type replaces the entity. MythicSpawnListener reads the same map and is created only when
 * MythicMobs is present. loadConfig has to run before spawns can match, because the map starts
 * empty.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.Plugin;

public class MobSpawnHandler implements Module {
    private final HashMap<EntityType, List<SpawnRule>> rulesByType = new HashMap<>();

    public MobSpawnHandler(Plugin plugin) {
        EventCaller.register(this, plugin);

        if (Main.hasMythicMobs) {
            new MythicSpawnListener(plugin, this);
        }
    }

    public HashMap<EntityType, List<SpawnRule>> getRulesByType() {
        return rulesByType;
    }

    public void loadConfig() {
        // A null list means no mob-namespace items exist, and nothing is loaded.
        List<CustomItem> customItems = PluginCore.getInstance().getItemsByNamespace("mob");
        if (customItems == null)
            return;
        for (CustomItem customItem : customItems) {
            // Items without a behaviours entry, or without this section, add no rules.
            if (customItem.getRegistry().get(customItem.getTranslationKey() + ".behaviours") == null)
                continue;
            String sectionPath = customItem.getTranslationKey() + ".behaviours." + "mob" + ".replace_mobs_spawn";
            ConfigurationSection cfg = customItem.getRegistry().getConfigurationSection(sectionPath);
            if (cfg == null) {
                    continue;
            }
            // One behaviour object is shared by every rule of this item.
            DisguiseConfig mobSpawnBehaviour = (DisguiseConfig) customItem.copier.getBehaviour("mob");
            for (String ruleName : cfg.getKeys(false)) {
                // The type string goes to valueOf unchanged, so it must be an exact EntityType
                // constant name.
                EntityType type = EntityType.valueOf(cfg.getString(ruleName + ".type"));
                // Defaults: reason NATURAL, chance 100, time ANY at both ends, height from 0 to -1
                // and sky light from 0 to -1.
                SpawnRule rule = new SpawnRule(customItem,
                        mobSpawnBehaviour,
                        type,
                        SpawnReason.valueOf(cfg.getString(ruleName + ".reason", "NATURAL")),
                        cfg.getDouble(ruleName + ".chance", 100),
                        TimeOfDay.valueOf(cfg.getString(ruleName + ".time.start", "ANY")),
                        TimeOfDay.valueOf(cfg.getString(ruleName + ".time.end", "ANY")),
                        cfg.getInt(ruleName + ".min_height", 0),
                        cfg.getInt(ruleName + ".max_height", -1),
                        cfg.getInt(ruleName + ".min_sky_light", 0),
                        cfg.getInt(ruleName + ".max_sky_light", -1)
                );
                rule.setSpawnAnother(cfg.getBoolean(ruleName + ".spawn_another", false));

                rule.setMythicMobName(cfg.getString(ruleName + ".replace_mythicmob.name", null));
                rule.setAlwaysReplaceMythicMob(cfg.getBoolean(ruleName + ".replace_mythicmob.always", false));
                // Biome names are upper-cased, and names ChunkUtil does not accept are dropped
                // without a message.
                if (cfg.contains(ruleName + ".biomes")) {
                    for (String biome : cfg.getStringList(ruleName + ".biomes")) {
                        if (ChunkUtil.isValidBiome(biome.toUpperCase()))
                            rule.addBiome(Biome.valueOf(biome.toUpperCase()));
                    }
                }
                // Rules are appended in config order. Nothing here clears rulesByType, so each
                // call adds to the rules from earlier calls.
                if (!rulesByType.containsKey(type)) {
                    rulesByType.put(type, new ArrayList<>());
                }
                rulesByType.get(type).add(rule);
                // Rules with a MythicMob name are also handed to the item's mob behaviour.
                if (rule.getMythicMobName() != null) mobSpawnBehaviour.addMythicMobRule(rule);
            }

        }
    }

    /**
     * MONITOR with ignoreCancelled sees only spawns that no other listener cancelled. The first
     * rule whose matchesEvent holds replaces the entity, and later rules are not tried.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCreatureSpawn(CreatureSpawnEvent event) {
        List<SpawnRule> rules = rulesByType.get(event.getEntityType());
        if (rules == null)
            return;
        for (SpawnRule rule : rules) {
            if (!rule.matchesEvent(event))
                continue;
            rule.replace(event.getEntity());
            return;
        }
    }
}
