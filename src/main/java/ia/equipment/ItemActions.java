/*
 * Reads an item's per-event actions from its config file into a map from each equip/use event to
 * an ordered list of effects, plus a map of per-event cooldowns, then runs those effects for an
 * entity through a callback. loadActions fills both maps through addAction and must run before
 * hasActions, getActions or runActions can return anything. runActions applies gates in a fixed
 * order: the item's permission, the event cooldown, stat requirements and the held item, and then
 * each effect's own permission. The effect is then either applied at once or scheduled with its
 * delay. copyActionsTo hands the loaded lists, duration and permission on to another item.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ItemActions {
    /**
     * Static, so it is shared by every ItemActions instance. It becomes true once any item
     * registers an action for one of the six wear/held events in addAction, and nothing in this
     * class sets it back to false.
     */
    public static boolean handActionsRegistered = false;

    /**
     * The item whose config path items.<id>.events is read, and whose permission, stat
     * requirements and held-item match gate each run.
     */
    final CustomItem item;

    public ItemActions(CustomItem item) {
        this.item = item;
    }

    /**
     * Event to effects, in the order addAction was called for that event. An event with nothing
     * loaded has no entry at all, which is what hasActions tests.
     */
    public final HashMap<EquipAction, List<ItemEffect>> actionsByEvent = new HashMap<>();
    /**
     * Per-event cooldown in milliseconds, converted from ticks at load time. Events without a
     * configured cooldown have no entry, and getCooldown reports 0 for them.
     */
    public final HashMap<EquipAction, Long> cooldowns = new HashMap<>();

    /**
     * Walks every EquipAction value and reads items.<id>.events.<event> from the item's registry.
     * Each child key is matched by prefix with startsWith, so keys such as play_sound_1 and
     * play_sound_2 give two separate sound actions. Because matching is by prefix, the order of
     * the else-if chain matters. For example, damage_entity_in_sight is tested before
     * damage_entity, which would otherwise also match it.
     */
    public void loadActions(PluginCore instance) {
        ConfigFile r = item.getRegistry();
        for (EquipAction event : EquipAction.values()) {
            // The cooldown is read before the section check below. The conversion uses integer
            // math: 40 ticks gives 40 * 1000 / 20 = 2000 ms, and 1 tick gives 50 ms.
            if (r.contains("items." + item.getId() + ".events." + event + ".cooldown")) {
                // configured in ticks, stored in milliseconds
                cooldowns.put(event, r
                        .getInt("items." + item.getId() + ".events." + event + ".cooldown", 0)
                        * 1000L / 20);
            }
            // Events with no section under the item are skipped, so they get no entry in
            // actionsByEvent.
            if (!r.contains("items." + item.getId() + ".events." + event)) {
                continue;
            }
            ConfigurationSection eventsSection = r
                    .getSection("items." + item.getId() + ".events." + event);
            // These are the keys directly under the event section. Each key becomes zero, one or
            // several actions in the branches below.
            List<String> keys = ConfigFile.getKeys(eventsSection, "");
            for (String k : keys) {
                // Only keys that are sections become actions. Scalar keys such as the event's own
                // "cooldown" fall through here and are ignored, apart from "cancel" and the totem's
                // item id, which is read below with nothing else configured.
                ConfigurationSection actionSection = k.startsWith("play_totem_animation") && eventsSection.isString(k) ? new org.bukkit.configuration.MemoryConfiguration() : eventsSection.getConfigurationSection(k);
                // The section is null for scalar keys other than the string form of
                // play_totem_animation. For that string form an empty MemoryConfiguration stands
                // in, so its permission and delay lookups fall back to the defaults null and -1.
                if (actionSection != null) {
                    if (k.startsWith("play_sound")) {
                        // Volume and pitch default to 1. In this and most branches below, the
                        // optional permission becomes the effect's label and delay becomes its
                        // cooldown, with -1 when delay is absent. runActions later checks the
                        // label as a permission and schedules the effect if it reports a cooldown.
                        addAction(event, k,
                                new SoundAction(actionSection.getString("name"), (float) actionSection.getDouble("volume", 1), (float) actionSection.getDouble("pitch", 1)))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("stop_sound")) {
                        // Only the sound name is read for this action.
                        addAction(event, k, new PlaySoundAction(actionSection.getString("name")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("execute_commands")) {
                        // Each child of the execute_commands section is one command entry with its
                        // own command, as_console and delay. All entries share the section-level
                        // permission.
                        List<String> commands = ConfigFile.getChildKeys(actionSection);
                        for (String runCmd : commands) {
                            // One CommandAction is added per child entry, so a section with three
                            // entries adds three effects to this event.
                            addAction(event, k, new CommandAction(new KeyedFlag(actionSection.getString(runCmd + ".command"), actionSection.getBoolean(runCmd + ".as_console"))))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt(runCmd + ".delay", -1));
                        }
                    } else if (k.startsWith("play_particle")) {
                        String name = actionSection.getString("name");
                        // The name is checked first because Particle.valueOf throws on a name that
                        // is not a constant. An unknown name only logs a warning and skips this
                        // key.
                        if (!EnumUtils.isValid(name, Particle.class)) {
                            Logger.warn("&cUnknown particle &e" + name + "&c for action &e" + k + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        } else {
                            // No extra settings are read for this particle action.
                            addAction(event, k, new ParticleAction(Particle.valueOf(name)))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("shoot_particle")) {
                        // This uses the same check against the Particle enum as play_particle.
                        String name = actionSection.getString("name");
                        if (!EnumUtils.isValid(name, Particle.class)) {
                            Logger.warn("&cUnknown particle &e" + name + "&c for action &e" + k + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        } else {
                            // Distance defaults to 7 when absent.
                            addAction(event, k, new ParticleTrailAction(Particle.valueOf(name), actionSection.getInt("distance", 7)))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("play_effect")) {
                        // The name is checked against the Effect enum in the same way, so an
                        // unknown name is warned about and skipped.
                        String name = actionSection.getString("name");
                        if (!EnumUtils.isValid(name, Effect.class)) {
                            Logger.warn("&cUnknown effect &e" + name + "&c for action &e" + k + "&c of item &e" + item.getNamespacedID() + ". Available effects: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Effect.html");
                        } else {
                            addAction(event, k, new PlayEffectAction(Effect.valueOf(name)))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("increment_durability")) {
                        // The amount is read with getInt, which gives 0 when the key is absent.
                        addAction(event, k, new SetStackAmountAction(actionSection.getInt("amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("decrement_durability")) {
                        // The amount defaults to 0 when missing, as in the previous branch.
                        addAction(event, k, new GiveStackAction(actionSection.getInt("amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("decrement_usages")) {
                        // The amount defaults to 0 when missing.
                        addAction(event, k, new ConsumeItemAction(actionSection.getInt("amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("increment_amount")) {
                        // The amount defaults to 0 when missing.
                        addAction(event, k, new AddStackAmountAction(actionSection.getInt("amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("decrement_amount")) {
                        // The amount defaults to 0 when missing.
                        addAction(event, k, new DurabilityAction(actionSection.getInt("amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("drop_exp")) {
                        // Chance defaults to 0.0 here, while min_amount and max_amount default to
                        // 0 through getInt.
                        addAction(event, k, new ExperienceAction(actionSection.getDouble("chance", 0.0D), actionSection.getInt("min_amount"), actionSection.getInt("max_amount")))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("drop_item")) {
                        // The item is resolved through the PluginCore singleton rather than the
                        // instance parameter.
                        ItemStack itemStack = PluginCore.getInstance().getItemStack(actionSection.getString("item"));
                        if (itemStack == null) {
                            Logger.warn("Invalid item for 'drop_item' action of item '" + item.getNamespacedID() + "'. File: " + r.getFileName());
                            // This break leaves the key loop, not just this key, so the remaining
                            // keys of this event are not loaded. The outer loop then carries on
                            // with the next event.
                            break;
                        }
                        // Unlike drop_exp, chance defaults to 100.0 here and both amounts default
                        // to 1.
                        addAction(event, k, new DropItemAction(itemStack, actionSection.getDouble("chance", 100.0D), actionSection.getInt("min_amount", 1), actionSection.getInt("max_amount", 1)))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("feed")) {
                        // Saturation defaults to 0.0, and the amount defaults to 0.
                        addAction(event, k, new FeedAction(actionSection.getInt("amount"), (float) actionSection.getDouble("saturation", 0.0)))
                                .setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("replace_properties")) {
                        // The id comes from the nested path custom_model_data.copy_from_item, and
                        // restorable sits beside it.
                        String targetItemId = actionSection.getString("custom_model_data.copy_from_item");
                        // The target is looked up by id through the instance passed in. An unknown
                        // id is warned about and skipped.
                        CustomItem targetItem = instance.getCustomItem(targetItemId);
                        if (targetItem == null) {
                            Logger.warn("&cUnknown item &e'" + targetItemId + "'&c for action &e'" + k + "'&c of item &e'" + item.getNamespacedID() + "'&c. File: " + r.getFileName());
                        } else {
                            addAction(event, k, new SetItemIdAction(targetItem, actionSection.getBoolean("custom_model_data.restorable", false)))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("give_item")) {
                        String neededItem = actionSection.getString("item");
                        // The file name is passed along with the id, and a null result means the
                        // item could not be resolved.
                        ItemStack i = instance.resolveItemStack(neededItem, r.getFileName());
                        if (i == null) {
                            Logger.warn("&cUnknown item &e'" + neededItem + "'&c for action &e'" + k + "'&c of item &e'" + item.getNamespacedID() + "&c'. File: " + r.getFileName());
                        } else {
                            // The amount defaults to 1.
                            addAction(event, k, new GiveItemAction(i, actionSection.getInt("amount", 1)))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("replace_near_blocks")) {
                        // The set merges from_multiple with the single from value, so a block
                        // listed in both yields one action. Iteration order follows the HashSet,
                        // not the config.
                        HashSet<String> blocksToBreak = new HashSet<>(actionSection.getStringList("from_multiple"));
                        blocksToBreak.add(actionSection.getString("from"));
                        for (String s : blocksToBreak) {
                            // One BreakAreaAction is added per distinct source block. Each one
                            // shares the same target block, radius, durability cost and no_physics
                            // flag.
                            addAction(event, k, new BreakAreaAction(
                                    s,
                                    actionSection.getString("to"),
                                    actionSection.getInt("radius.x"),
                                    actionSection.getInt("radius.y"),
                                    actionSection.getInt("radius.z"),
                                    actionSection.getInt("decrement_durability"),
                                    actionSection.getBoolean("no_physics", false)
                            )).setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    } else if (k.startsWith("glow_near_blocks")) {
                        // Ticks defaults to 40. The material is parsed with a null fallback.
                        addAction(event, k, new ShowBlocksAction(
                                ConfigFile.parseMaterial(actionSection.getString("material"), null),
                                actionSection.getInt("radius.x"),
                                actionSection.getInt("radius.y"),
                                actionSection.getInt("radius.z"),
                                actionSection.getInt("ticks", 40)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("replace_block")) {
                        // A single from/to pair is read here, and no_physics defaults to false.
                        addAction(event, k, new BreakBlockAction(
                                actionSection.getString("from"),
                                actionSection.getString("to"),
                                actionSection.getInt("decrement_durability"),
                                actionSection.getBoolean("no_physics", false)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("multiple_break")) {
                        // The configured depth is lowered by one before use. The default depth 1
                        // passes 0, and a depth of 3 passes 2.
                        addAction(event, k, new MultipleBreakAction(actionSection.getInt("size"),
                                actionSection.getInt("depth", 1) - 1,
                                actionSection.getBoolean("keep_ores"),
                                actionSection.getBoolean("drop_all_blocks.enabled"),
                                actionSection.getBoolean("drop_all_blocks.need_silk_touch")
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("set_block")) {
                        // The target defaults to the string form of BlockTarget.RELATIVE.
                        BlockTarget target = BlockTarget.parse(actionSection.getString("target", BlockTarget.RELATIVE.toString()));
                        String blockId = actionSection.getString("block");
                        // A vanilla Material name is tried first. Any other id is looked up as a
                        // custom block below.
                        if (EnumUtils.isValid(blockId, Material.class)) {
                            addAction(event, k, new PlaceBlockAction2(
                                    Material.valueOf(blockId),
                                    target,
                                    actionSection.getBoolean("decrement_amount", false)
                            )).setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        } else {
                            // This lookup goes through the PluginCore singleton.
                            ItemHolder blockItem = PluginCore.getInstance().getCustomBlockById(blockId);
                            if (blockItem == null) {
                                Logger.warn("Invalid block for 'set_block' action of item '" + item.getNamespacedID() + "'. File: " + r.getFileName());
                                // As with drop_item, this break stops loading the rest of this
                                // event's keys.
                                break;
                            } else {
                                // The custom-block form takes the resolved holder instead of a
                                // Material, with the same target and decrement flag.
                                addAction(event, k, new PlaceBlockAction2(
                                        blockItem,
                                        target,
                                        actionSection.getBoolean("decrement_amount", false)
                                )).setLabel(actionSection.getString("permission", null))
                                        .setCooldown(actionSection.getInt("delay", -1));
                            }
                        }
                    } else if (k.startsWith("place_furniture")) {
                        // The registered object is cast to ArmorStandUtil before the null check.
                        ArmorStandUtil furniture = (ArmorStandUtil) PluginCore.getInstance().getRegistered("furniture", actionSection.getString("furniture"));
                        if (furniture == null) {
                            Logger.warn("Invalid furniture '" + actionSection.getString("furniture") + "' for 'place_furniture' action of item '" + item.getNamespacedID() + "'. File: " + r.getFileName());
                            // This break also ends the key loop for this event.
                            break;
                        }
                        // Here setLabel and setCooldown are chained on the PlaceBlockAction inside
                        // the argument, rather than on addAction's return value as in the other
                        // branches.
                        addAction(event, k, new PlaceBlockAction(
                                furniture,
                                actionSection.getBoolean("decrement_amount", false)
                        ).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1)));
                    } else if (k.startsWith("potion_effect")) {
                        // Amplifier defaults to 1 and duration to 2 * 20 = 40.
                        addAction(event, k, new PotionEffectAction(
                                ConfigFile.parsePotionEffectType(actionSection.getString("type")),
                                actionSection.getInt("amplifier", 1),
                                actionSection.getInt("duration", 2 * 20)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("remove_potion_effect")) {
                        // No label or cooldown is set here, so permission and delay keys under
                        // this action are not read.
                        addAction(event, k, new RemovePotionAction(
                                ConfigFile.parsePotionEffectType(actionSection.getString("type"))
                        ));
                    } else if (k.startsWith("explosion")) {
                        // Power defaults to 1, fire to false and break_blocks to true.
                        addAction(event, k, new ExplosionAction(
                                actionSection.getInt("power", 1),
                                actionSection.getBoolean("fire", false),
                                actionSection.getBoolean("break_blocks", true)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("damage_near_entities")) {
                        // Each group name is resolved on its own. Unknown names are warned about
                        // and dropped, so the list may end up empty.
                        List<String> configStringList = actionSection.getStringList("entity_groups");
                        List<EntityCategory> entityCategoryList = new ArrayList<>();
                        for (String s : configStringList) {
                            EntityCategory entityCategory = EntityCategory.fromName(s);
                            if (entityCategory == null) {
                                Logger.warn("&cUnknown entity group &e" + s + "&c for action &e" + k + "&c of item &e" + item.getNamespacedID() + ". Available entity groups: " + "HOSTILE, PLAYERS, PASSIVE");
                            } else {
                                entityCategoryList.add(entityCategory);
                            }
                        }
                        int range;
                        // range wins when it is present under this action in the file. Otherwise
                        // radius is used, and both default to 3.
                        if (r.contains("items." + item.getId() + ".events." + event + "." + k + ".range")) {
                            range = actionSection.getInt("range", 3);
                        } else {
                            range = actionSection.getInt("radius", 3);
                        }
                        // The damage defaults to 1.0 and is narrowed to float.
                        addAction(event, k, new NearbyEntityAction(
                                (float) actionSection.getDouble("damage", 1.0),
                                range,
                                entityCategoryList
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("damage_entity_in_sight")) {
                        // Distance defaults to 3. This branch has to stay ahead of damage_entity,
                        // whose prefix also matches this key.
                        addAction(event, k, new RangeDamageEffect(
                                (float) actionSection.getDouble("damage", 1.0),
                                actionSection.getInt("distance", 3)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("damage_entity")) {
                        // This is reached only for damage_entity keys that did not match the
                        // in-sight branch above.
                        addAction(event, k, new DamageEffect(
                                (float) actionSection.getDouble("damage", 1.0)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("target_potion_effect")) {
                        // This reads the same amplifier and duration defaults as potion_effect, 1
                        // and 40.
                        addAction(event, k, new PotionEffectOnEntityAction(
                                ConfigFile.parsePotionEffectType(actionSection.getString("type")),
                                actionSection.getInt("amplifier", 1),
                                actionSection.getInt("duration", 2 * 20)
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("target_remove_potion_effect")) {
                        // Unlike remove_potion_effect, this branch does apply permission and
                        // delay.
                        addAction(event, k, new RemovePotionOnEntityAction(
                                ConfigFile.parsePotionEffectType(actionSection.getString("type"))
                        )).setLabel(actionSection.getString("permission", null))
                                .setCooldown(actionSection.getInt("delay", -1));
                    } else if (k.startsWith("play_totem_animation")) {
                        // The totem id is the scalar value of the key itself, read from the event
                        // section rather than from the substitute section.
                        String targetItemId = eventsSection.getString(k);
                        // The lookup is done with the flag false, and a null result is warned
                        // about and skipped.
                        CustomItem targetItem = instance.findCustomItem(targetItemId, false);
                        if (targetItem == null) {
                            Logger.warn("&cUnknown totem &e" + targetItemId + "&c for action &e" + k + "&c of item &e" + item.getNamespacedID());
                        } else {
                            addAction(event, k, new TotemAction(targetItem))
                                    .setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    }
                    // Stat actions are tested after the main chain for every section key. Their
                    // prefixes match no branch above, and without an enabled stats plugin these
                    // keys are ignored without a warning.
                    if (PluginCore.getInstance().statsPlugin != null && PluginCore.getInstance().statsPlugin.isEnabled()) {
                        if (k.startsWith("increment_player_stat")) {
                            // The amount is read as a double, narrowed to float, and defaults to
                            // 0.
                            addAction(event, k, new IncrementStatAction(
                                    actionSection.getString("name"),
                                    (float) actionSection.getDouble("amount")
                            )).setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        } else if (k.startsWith("decrement_player_stat")) {
                            addAction(event, k, new DecrementStatAction(
                                    actionSection.getString("name"),
                                    (float) actionSection.getDouble("amount")
                            )).setLabel(actionSection.getString("permission", null))
                                    .setCooldown(actionSection.getInt("delay", -1));
                        }
                    }
                } else if (k.equals("cancel")) {
                    // Only the presence of a scalar cancel key is tested, since its value is never
                    // read.
                    addAction(event, k, new CancelEffect());
                }
            }
        }
    }

    /**
     * Fetches the event's list or creates a new one, appends the effect, and stores the list back,
     * which only matters for a newly created list. It returns the same effect so callers can chain
     * setLabel and setCooldown on it.
     */
    public ItemEffect addAction(EquipAction action, String label, ItemEffect itemEffect) {
        List<ItemEffect> actions;
        if (this.actionsByEvent.containsKey(action)) {
            actions = this.actionsByEvent.get(action);
        } else {
            actions = new ArrayList<>();
        }
        actions.add(itemEffect);

        this.actionsByEvent.put(action, actions);
        // The switch runs only until the static flag is first set. Events outside these six cases
        // leave the flag unchanged.
        if (!handActionsRegistered) {
            switch (action) {
                case WEAR:
                case UNWEAR:
                case HELD:
                case UNHELD:
                case HELD_OFFHAND:
                case UNHELD_OFFHAND: {
                    handActionsRegistered = true;
                }
            }
        }
        return itemEffect;
    }

    /**
     * This is true once addAction has stored a list for the event, or once copyActionsTo has
     * handed one over.
     */
    public boolean hasActions(EquipAction action) {
        return actionsByEvent.containsKey(action);
    }

    /**
     * Returns the stored list itself, so changes to it change this item's actions. On a miss it
     * returns a fresh empty list that is not stored.
     */
    public List<ItemEffect> getActions(EquipAction action) {
        if (hasActions(action)) {
            return actionsByEvent.get(action);
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same gates as runActions except the slot removal, and returns the whole list
     * when they pass. Per-effect permissions and delays are left to the caller, and every failed
     * gate yields a new empty list.
     */
    @Deprecated
    public List<ItemEffect> getActionsFor(Entity entity, EquipAction action) {
        if (!(entity instanceof LivingEntity))
            return new ArrayList<>();

        if (hasActions(action)) {
            // When the item has an interact permission that the entity lacks, it gets the
            // no-permission-detail message with that permission filled in.
            if (item.hasInteractAction() && !entity.hasPermission(item.interactAction)) {
                Logger.sendMessage(entity, Main.lang
                        .getString("no-permission-detail")
                        .replace("{permission}", item.interactAction));
                return new ArrayList<>();
            }
            LivingEntity s = (LivingEntity) entity;
            // The list is returned only when checkCooldown returns true.
            if (ItemEventManager.getInstance().checkCooldown(s, item, action)) {
                // Stat requirements are checked on the player. For ItemHolder items, the item in
                // the player's main hand must also match this item.
                if (item.meetsStatRequirements((Player) entity) && (!(item instanceof ItemHolder) || ((ItemHolder) item).matchesItem(((Player) entity).getItemInHand()))) {
                    return actionsByEvent.get(action);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * The consumer decides what applying an effect means, and this method only chooses which
     * effects reach it and when. Non-living entities and events without actions return at once.
     * After that, each gate that fails ends the run with no effects applied.
     */
    public void runActions(Entity entity, EquipAction action, Consumer<ItemEffect> effect) {
        if (!(entity instanceof LivingEntity))
            return;

        if (hasActions(action)) {
            // The slot removal happens before the permission and cooldown checks, so it takes
            // place even when the run stops at those gates.
            if (Settings.removeHeldSlot) {
                if (action == EquipAction.HELD || action == EquipAction.UNHELD) {
                    // Main-hand events clear the HAND slot and off-hand events clear OFF_HAND.
                    // Wear events and other events clear nothing.
                    ItemUseListener.removeSlot((Player) entity, EquipmentSlot.HAND);
                } else if (action == EquipAction.HELD_OFFHAND || action == EquipAction.UNHELD_OFFHAND) {
                    ItemUseListener.removeSlot((Player) entity, EquipmentSlot.OFF_HAND);
                }
            }
            // The item-level permission check mirrors getActionsFor and ends the whole run when
            // the permission is missing.
            if (item.hasInteractAction() && !entity.hasPermission(item.interactAction)) {
                Logger.sendMessage(entity, Main.lang
                        .getString("no-permission-detail")
                        .replace("{permission}", item.interactAction));
                return;
            }
            LivingEntity s = (LivingEntity) entity;
            // This keeps the per-effect permission message to one per run, even when several
            // effects share missing labels.
            boolean messageSent = false;
            if (ItemEventManager.getInstance().checkCooldown(s, item, action)) {
                if (item.meetsStatRequirements((Player) entity) && (!(item instanceof ItemHolder) || ((ItemHolder) item).matchesItem(((Player) entity).getItemInHand()))) {
                    for (ItemEffect ie : actionsByEvent.get(action)) {
                        // An effect whose label is a permission the entity lacks is skipped. The
                        // other effects of the same event still run.
                        if (ie.hasLabel() && !entity.hasPermission(ie.label)) {
                            // report the missing permission only once per run
                            if (!messageSent) {
                                Logger.sendMessage(entity, Main.lang
                                        .getString("no-permission-detail")
                                        .replace("{permission}", ie.label));
                                messageSent = true;
                            }
                            continue;
                        }
                        // Delayed effects are handed to Scheduler.runLater with the effect's
                        // cooldown, and the rest are applied at once in list order.
                        if (ie.hasCooldown()) {
                            Scheduler.runLater(() -> effect.accept(ie), ie.getCooldown());
                        } else {
                            effect.accept(ie);
                        }
                    }
                }
            }
        }
    }

    /**
     * This only reports whether a cooldown was configured for the event.
     */
    public boolean hasCooldown(EquipAction equipAction) {
        return cooldowns.containsKey(equipAction);
    }

    /**
     * Returns the cooldown in milliseconds, or 0 when none was configured.
     */
    public Long getCooldown(EquipAction equipAction) {
        if (hasCooldown(equipAction)) {
            return cooldowns.get(equipAction);
        }
        return 0L;
    }

    /**
     * Copies only the events the target has no list for yet, so the target's own lists win. The
     * lists are put by reference, so a later addAction on either item for a copied event appends
     * to the one shared list.
     */
    public void copyActionsTo(CustomItem to) {
        for (Map.Entry<EquipAction, List<ItemEffect>> e : actionsByEvent.entrySet()) {
            if (to.effects.actionsByEvent.containsKey(e.getKey()))
                continue;

            to.effects.actionsByEvent.put(e.getKey(), e.getValue());
        }
        // The duration and interactAction are overwritten on the target every time, even when no
        // event was copied.
        to.setDuration(((CustomItem)item).durationTicks);
        to.interactAction = item.interactAction;
    }
}
