/*
 * Checks that the item event actions configured under items.<id>.events run when a player triggers
 * them, and that permission, stat and delay rules gate them. start() loads every definition once,
 * under the "act" namespace, before any test runs, so the tests share those items and only read
 * them. Each test joins a player and gives it a defined item or uses one through a click, an
 * attack, an entity interaction or a block break. It then inspects the player, the world, the
 * spawned entities, the console or the player's messages for the result. Actions that finish on
 * later ticks are checked with await or waitTicks.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ia.equipment.CustomItem;
import ia.equipment.EquipAction;
import ia.equipment.ItemUtils;
import ia.equipment.PluginCore;

/** The item actions items.<id>.events.<trigger> configures, and the gates they run behind. */
class ItemActionsTest extends ItemTestBase {
    /**
     * Builds a single YAML document by joining def(...) pieces, so every id below lives as
     * act:<id>. Some definitions refer to each other: builder places act:chair, and skin copies
     * its model data from act:chair. broken names a particle, an effect and items that do not
     * exist, and unknownNamesAreReportedAtLoad expects those to be reported while loading.
     */
    @BeforeAll
    static void start() throws Exception {
        // In partly, two sounds need act.sound and one waits 10 ticks. A player without act.sound
        // is expected to get a single missing-permission message, even though two actions lack it.
        start("act", "items:\n"
                + def("noisy", "STICK", "    events: {interact: {right: {",
                        "      play_sound: {name: a.play, volume: 0.5, pitch: 2}, stop_sound: {name: a.stopped},",
                        "      play_particle: {name: FLAME}, shoot_particle: {name: CRIT, distance: 5}, play_effect: {name: SMOKE}}}}")
                + def("potion", "STICK", "    events: {interact: {right: {",
                        "      potion_effect: {type: SPEED, amplifier: 2, duration: 100}, remove_potion_effect: {type: SLOW}}}}")
                + def("striker", "STICK", "    events:",
                        "      attack: {target_potion_effect: {type: POISON, amplifier: 0, duration: 60}, target_remove_potion_effect: {type: SPEED},"
                                + " explosion: {power: 2, break_blocks: false}}",
                        "      interact: {entity: {damage_entity: {damage: 3}}, right: {damage_entity_in_sight: {damage: 5, distance: 5},"
                                + " damage_near_entities: {damage: 4, radius: 6, entity_groups: [HOSTILE]}}}")
                + def("smiter", "STICK", "    events: {attack: {cooldown: 30, damage_entity: {damage: 5}}}")
                + def("giver", "STICK", "    events: {interact: {right: {",
                        "      give_item: {item: DIAMOND, amount: 2}, drop_item: {item: EMERALD, chance: 100, min_amount: 3, max_amount: 3},",
                        "      drop_exp: {chance: 100, min_amount: 5, max_amount: 5}, feed: {amount: 4, saturation: 2},",
                        "      execute_commands: {a: {command: 'iadrop act:potion {player}', as_console: true}, b: {command: '/nothing {player}'}}}}}")
                + def("stacker", "PAPER", "    events: {interact: {right: {increment_amount: {amount: 2}}, left: {decrement_amount: {amount: 3}}}}")
                + def("wand", "IRON_SWORD", "    durability: {usages: 3}",
                        "    events: {interact: {right: {decrement_durability: {amount: 5}, decrement_usages: {amount: 1}},"
                                + " left: {increment_durability: {amount: 2}}}}")
                + def("shaper", "IRON_SHOVEL", "    events:",
                        "      interact: {right: {replace_near_blocks: {from: GRASS_BLOCK, to: SAND, radius: {x: 1, y: 1, z: 1}, decrement_durability: 1}},",
                        "                 left: {replace_block: {from: DIRT, to: GOLD_BLOCK}}}",
                        "      block_break: {multiple_break: {size: 3}}")
                + def("builder", "STICK", "    events: {interact: {right: {set_block: {block: GLASS, decrement_amount: true}, glow_near_blocks: "
                        + "{material: GLASS, radius: {x: 2, y: 2, z: 2}, ticks: 20}}, left: {place_furniture: {furniture: act:chair}}},"
                        + " attack: {set_block: {block: COBWEB}}}")
                + def("chair", "PAPER", "    behaviours: {furniture: {entity: armor_stand}}")
                + def("skin", "STICK", "    events: {interact: {right: {replace_properties: {custom_model_data: {copy_from_item: act:chair, restorable: true}},"
                        + " play_totem_animation: act:chair}}}")
                + def("stopper", "STICK", "    events: {interact: {right: {cancel: true}}}")
                + def("gated", "STICK", "    all_actions_permission: act.all",
                        "    events: {interact: {right: {play_sound: {name: a.gated}}}}")
                + def("partly", "STICK", "    events: {interact: {right: {play_sound: {name: a.perm, permission: act.sound},"
                        + " play_sound_2: {name: a.free}, play_sound_3: {name: a.late, delay: 10}, play_sound_4: {name: a.perm2, permission: act.sound}}}}")
                + def("clever", "STICK", "    events_needed_player_stats: {mana: '>5'}",
                        "    events: {interact: {right: {play_sound: {name: a.clever}}}}")
                + def("trainer", "STICK", "    events: {interact: {right: {play_sound: {name: a.trained}, increment_player_stat: {name: mana, amount: 10}}}}")
                + def("broken", "STICK", "    events: {interact: {right: {play_particle: {name: NOPE}, play_effect: {name: NOPE},"
                        + " replace_properties: {custom_model_data: {copy_from_item: act:nope}}, play_totem_animation: act:nope}}}"));
    }

    /**
     * Returns what the test console sender has recorded. The load-time warnings read by
     * unknownNamesAreReportedAtLoad end up there.
     */
    static List<String> console() {
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages();
    }

    /**
     * One right-click of noisy runs all five actions of its trigger. The expected values are the
     * ones the test checks: FLAME with a count of 40 and SMOKE with data 3. Neither is set in the
     * config.
     */
    @Test
    void soundParticleAndEffectActions() {
        CraftPlayer p = join();
        use(p, item("noisy"), Action.RIGHT_CLICK_AIR);
        // The volume 0.5 and pitch 2 come through as given, and the category is MASTER even though
        // the config names none.
        assertEquals(List.of("sound a.play MASTER 0.5 2.0"), played(p));
        // stop_sound is recorded with a null location, which is how it is told apart from a sound
        // played at a place.
        assertTrue(p.getSounds().stream().anyMatch(s -> s.location() == null && s.sound().equals("a.stopped")));
        assertTrue(p.getParticles().stream().anyMatch(s -> s.particle() == Particle.FLAME && s.count() == 40));
        assertTrue(p.getEffects().stream().anyMatch(e -> e.effect() == Effect.SMOKE && e.data().equals(3)));
        // shoot_particle keeps spawning on later ticks, so this polls until 11 CRIT particles
        // exist instead of checking at once.
        TestServer.await(() -> p.getParticles().stream().filter(s -> s.particle() == Particle.CRIT).count() == 11);
    }

    @Test
    void potionActionsOnThePlayer() {
        CraftPlayer p = join();
        // SLOW is given first so remove_potion_effect has something to take away. Without it the
        // assertFalse below would pass whatever the action did.
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 0));
        use(p, item("potion"), Action.RIGHT_CLICK_AIR);
        PotionEffect speed = p.getPotionEffect(PotionEffectType.SPEED);
        // Amplifier 2 and duration 100 are applied exactly as configured, with no conversion of
        // the duration.
        assertEquals(2, speed.getAmplifier());
        assertEquals(100, speed.getDuration());
        assertFalse(p.hasPotionEffect(PotionEffectType.SLOW));
    }

    @Test
    void actionsOnTheTargetEntity() {
        CraftPlayer p = join();
        p.getInventory().setItemInMainHand(item("striker"));
        // The zombie sits 2 blocks ahead of the player, inside both the in-sight distance of 5 and
        // the near radius of 6 used later.
        LivingEntity zombie = spawn(p, EntityType.ZOMBIE, 2);
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 0));
        // The damage names the player as its source, so the held striker's attack trigger runs and
        // hits this zombie.
        run(() -> zombie.damage(1, p));
        assertEquals(0, zombie.getPotionEffect(PotionEffectType.POISON).getAmplifier());
        assertFalse(zombie.hasPotionEffect(PotionEffectType.SPEED));
        Location z = zombie.getLocation();
        // The explosion is recorded with power 2.0 at the zombie's exact coordinates. The world's
        // played list is printed if the check fails.
        assertTrue(world.getPlayed().contains("explosion 2.0 at " + z.getX() + "," + z.getY() + "," + z.getZ()),
                world.getPlayed().toString());
        // Lets the ticks after the hit pass so that the following 3 damage is applied in full.
        server.waitTicks(10);
        double health = zombie.getHealth();
        // An entity interaction with the hand runs the interact.entity trigger, which is
        // damage_entity 3.
        fire(new PlayerInteractEntityEvent(p, zombie, EquipmentSlot.HAND));
        assertEquals(health - 3, zombie.getHealth(), 0.001);

        // in sight: the zombie 2 blocks ahead (the near 4 right after its 5 adds nothing); near: hostile mobs only
        server.waitTicks(10);
        LivingEntity pig = spawn(p, EntityType.PIG, -2);
        LivingEntity behind = spawn(p, EntityType.ZOMBIE, -3);
        // A null item uses whatever is already in the hand, here the striker.
        use(p, null, Action.RIGHT_CLICK_AIR);
        // Worked from the previous health: minus 3 from the interaction, minus 5 from the in-sight
        // hit.
        assertEquals(health - 3 - 5, zombie.getHealth(), 0.001);
        // The zombie behind at -3 is outside the line of sight but within the radius of 6, so it
        // takes only the near 4.
        assertEquals(behind.getMaxHealth() - 4, behind.getHealth(), 0.001);
        // The pig is in range at -2 but is not in the HOSTILE group, so its health stays at its
        // maximum.
        assertEquals(pig.getMaxHealth(), pig.getHealth(), 0.001);

        // damage_entity on attack hits inside the no-damage ticks of the hit: it adds only what it exceeds the 1, once
        p.getInventory().setItemInMainHand(item("smiter"));
        LivingEntity other = spawn(p, EntityType.ZOMBIE, 3);
        run(() -> other.damage(1, p));
        // The attack of 1 plus the action's 5 leaves the zombie 5 below its maximum, not 6.
        assertEquals(other.getMaxHealth() - 5, other.getHealth(), 0.001);
        // its event cooldown, 30 ticks, is kept as 1.5 seconds
        assertEquals(1500L, PluginCore.getInstance().getItem("act:smiter").effects.getCooldown(EquipAction.ATTACK));
    }

    @Test
    void itemExperienceFoodAndCommandActions() {
        // The food level starts at 10 so that feed's +4 lands at 14, below the cap.
        CraftPlayer p = join();
        p.setFoodLevel(10);
        float saturation = p.getSaturation();
        use(p, item("giver"), Action.RIGHT_CLICK_AIR);
        // give_item places 2 diamonds straight into the inventory.
        assertTrue(java.util.Arrays.stream(p.getInventory().getContents()).anyMatch(i -> i != null && i.getType() == Material.DIAMOND && i.getAmount() == 2));
        // drop_item and drop_exp use chance 100 and equal minimum and maximum amounts, so exactly
        // 3 emeralds and 5 experience are dropped.
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof org.bukkit.entity.Item
                && ((org.bukkit.entity.Item) e).getItemStack().getType() == Material.EMERALD && ((org.bukkit.entity.Item) e).getItemStack().getAmount() == 3));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof ExperienceOrb && ((ExperienceOrb) e).getExperience() == 5));
        assertEquals(14, p.getFoodLevel());
        assertEquals(saturation + 2, p.getSaturation(), 0.001);
        // as the console: the drop command; as the player: an unknown command
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof org.bukkit.entity.Item
                && "act:potion".equals(CustomItem.getNamespacedId(((org.bukkit.entity.Item) e).getItemStack()))));
        // The command run as the player, '/nothing {player}', is not a known command, so the
        // player gets the server's unknown-command reply. The console command is what dropped
        // act:potion.
        assertTrue(p.getMessages().contains("Unknown command. Type \"/help\" for help."), p.getMessages().toString());
    }

    @Test
    void amountDurabilityAndUsageActions() {
        // The stacker starts as a single item. Right-clicking adds 2, making 3, and the left click
        // below removes 3, leaving nothing.
        CraftPlayer p = join();
        use(p, item("stacker"), Action.RIGHT_CLICK_AIR);
        assertEquals(3, hand(p).getAmount());
        use(p, null, Action.LEFT_CLICK_AIR);
        assertTrue(hand(p).getType().isAir());

        // The wand's full durability is read from a new stack, to compare against the one in hand.
        int full = ItemUtils.getDurability(item("wand"));
        use(p, item("wand"), Action.RIGHT_CLICK_AIR);
        // decrement_durability takes 5, and decrement_usages takes the configured 3 usages down to
        // 2.
        assertEquals(full - 5, ItemUtils.getDurability(hand(p)));
        assertEquals(2, CustomItem.getUsagesOf(hand(p)));
        use(p, null, Action.LEFT_CLICK_AIR);
        // The left click's +2 on top of the earlier -5 leaves the wand 3 below full.
        assertEquals(full - 3, ItemUtils.getDurability(hand(p)));
    }

    @Test
    void blockReplacingAndBreakingActions() {
        // ground is the block under the player's feet, which the right click acts on.
        CraftPlayer p = join();
        int full = ItemUtils.getDurability(item("shaper"));
        Block ground = p.getLocation().add(0, -1, 0).getBlock();
        use(p, item("shaper"), Action.RIGHT_CLICK_BLOCK);
        assertEquals(Material.SAND, ground.getType());
        // The listed neighbours are each expected to still be grass after the right click.
        for (int[] d : new int[][] { { -1, 0 }, { 0, -1 }, { -1, -1 }, { 1, 0 } })
            assertEquals(Material.GRASS_BLOCK, call(() -> ground.getRelative(d[0], 0, d[1]).getType()));
        // The replace_near_blocks costs 1 durability, as set by its decrement_durability: 1.
        assertEquals(full - 1, ItemUtils.getDurability(hand(p)));

        Block dirt = ground.getRelative(BlockFace.DOWN);
        // Left-clicking the dirt under ground runs replace_block DIRT to GOLD_BLOCK. The event is
        // also expected to end up cancelled.
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, hand(p), dirt, BlockFace.UP));
        assertEquals(Material.GOLD_BLOCK, dirt.getType());
        assertTrue(click.isCancelled());

        // breaking one block breaks the 3x3 around it
        Block broken = ground.getRelative(5, -2, 5);
        // Two blocks below ground, away from the blocks changed above, the break runs the
        // block_break trigger's multiple_break of size 3.
        fire(new BlockBreakEvent(broken, p));
        assertEquals(Material.AIR, broken.getRelative(1, 0, 1).getType());
        assertEquals(Material.AIR, broken.getRelative(-1, 0, 0).getType());
        // Size 3 covers the offsets -1 to 1, so the block 2 away is still dirt.
        assertEquals(Material.DIRT, broken.getRelative(2, 0, 0).getType());
        // From full-1 after the right click, the drop to full-9 is 8, one for each block of the
        // 3x3 around the broken one.
        assertEquals(full - 9, ItemUtils.getDurability(hand(p)));
    }

    @Test
    void placingActions() {
        CraftPlayer p = join();
        ItemStack builder = item("builder");
        // Two items are in the stack, so set_block's decrement_amount leaves 1 behind and does not
        // empty the hand.
        builder.setAmount(2);
        use(p, builder, Action.RIGHT_CLICK_BLOCK);
        Block above = p.getLocation().getBlock();
        // The placed block is checked after a few ticks.
        server.waitTicks(3);
        assertEquals(Material.GLASS, above.getType());
        assertEquals(1, hand(p).getAmount());
        use(p, null, Action.RIGHT_CLICK_BLOCK); // the glass is now marked
        // glow_near_blocks shows the marked glass through a glowing shulker entity.
        assertTrue(world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.SHULKER && e.isGlowing()));

        // The left click places act:chair, and its armor_stand furniture entity lands in the same
        // block as the glass.
        use(p, null, Action.LEFT_CLICK_BLOCK);
        server.waitTicks(3);
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof ArmorStand && e.getLocation().getBlock().equals(above)),
                world.getEntities().toString());

        // an event without a clicked block places at the player's feet
        CraftPlayer q = join();
        // A fresh player q holds the builder, whose attack trigger carries set_block COBWEB.
        q.getInventory().setItemInMainHand(item("builder"));
        LivingEntity zombie = spawn(q, EntityType.ZOMBIE, 2);
        run(() -> zombie.damage(1, q));
        // An attack has no clicked block, so the cobweb is set in q's own block.
        assertEquals(Material.COBWEB, q.getLocation().getBlock().getType());
    }

    @Test
    void replacePropertiesTotemAndCancel() {
        CraftPlayer p = join();
        // The skin's own model data is read first, so the restore can be checked later.
        int own = CustomItem.readCustomModelData(item("skin"));
        int chair = CustomItem.readCustomModelData(item("chair"));
        use(p, item("skin"), Action.RIGHT_CLICK_AIR);
        assertEquals(chair, CustomItem.readCustomModelData(hand(p)));
        // The totem animation leaves the off hand empty, or air, afterwards.
        assertTrue(p.getInventory().getItemInOffHand() == null || p.getInventory().getItemInOffHand().getType().isAir());
        assertTrue(p.getSounds().stream().anyMatch(s -> s.sound().equals("ITEM_TOTEM_USE")));
        // The animation is expected to play ITEM_TOTEM_USE and send an ENTITY_STATUS packet to the
        // player. Sent packets are read through ProtocolLib's PacketContainer.
        assertTrue(p.getPackets().stream().map(com.comphenix.protocol.events.PacketContainer::fromPacket)
                .anyMatch(c -> c != null && c.getType() == com.comphenix.protocol.PacketType.Play.Server.ENTITY_STATUS));
        use(p, null, Action.RIGHT_CLICK_AIR);
        // Because restorable is true, using the item again brings back its own model data.
        assertEquals(own, CustomItem.readCustomModelData(hand(p)));

        // cancel: true cancels the interaction when it is on a block.
        assertTrue(use(p, item("stopper"), Action.RIGHT_CLICK_BLOCK).isCancelled());
        // On air, the expected result for the item's use is DEFAULT.
        assertEquals(org.bukkit.event.Event.Result.DEFAULT, use(p, item("stopper"), Action.RIGHT_CLICK_AIR).useItemInHand());
    }

    @Test
    void permissionGatesAndDelays() {
        CraftPlayer p = join();
        // all_actions_permission gates the whole trigger, so without act.all no action runs and
        // one message names the permission.
        use(p, item("gated"), Action.RIGHT_CLICK_AIR);
        assertTrue(played(p).isEmpty());
        assertEquals(List.of("\u00A7cYou don't have the permission act.all"), p.getMessages());
        p.setPermission("act.all", true);
        use(p, item("gated"), Action.RIGHT_CLICK_AIR);
        // Once the permission is granted, the sound plays with the default volume and pitch of
        // 1.0.
        assertEquals(List.of("sound a.gated MASTER 1.0 1.0"), played(p));

        CraftPlayer q = join();
        use(q, item("partly"), Action.RIGHT_CLICK_AIR);
        // Only the unrestricted sound plays right away. The late one is waiting for its delay of
        // 10 ticks.
        assertEquals(List.of("sound a.free MASTER 1.0 1.0"), played(q));
        assertEquals(List.of("\u00A7cYou don't have the permission act.sound"), q.getMessages());
        // Twelve ticks covers the 10-tick delay. The permitted-only sounds still never play.
        server.waitTicks(12);
        assertEquals(List.of("sound a.free MASTER 1.0 1.0", "sound a.late MASTER 1.0 1.0"), played(q));
    }

    @Test
    void statRulesAndStatActionsWithoutAStatsPlugin() {
        CraftPlayer p = join();
        // events_needed_player_stats requires mana above 5, which this player does not have, so
        // nothing plays and the reason is shown as a title subtitle.
        use(p, item("clever"), Action.RIGHT_CLICK_AIR);
        assertTrue(played(p).isEmpty());
        assertEquals("\u00A7cYour mana must be >5", p.getTitles().get(p.getTitles().size() - 1).subtitle());
        // with no stats plugin the stat actions are not loaded: the rest of the trigger runs
        use(p, item("trainer"), Action.RIGHT_CLICK_AIR);
        assertEquals(List.of("sound a.trained MASTER 1.0 1.0"), played(p));
        // Reading mana with a default of 0 still gives 0, because increment_player_stat did not
        // run.
        assertEquals(0, PluginCore.getInstance().playerStats.getStatValue(p, "mana", 0), 0.001);
    }

    @Test
    void unknownNamesAreReportedAtLoad() {
        // The unknown names in broken were reported once, on the console, while the items loaded.
        List<String> log = console();
        assertTrue(log.stream().anyMatch(l -> l.contains("Unknown particle") && l.contains("NOPE")), log.toString());
        assertTrue(log.stream().anyMatch(l -> l.contains("Unknown effect") && l.contains("NOPE")));
        assertTrue(log.stream().anyMatch(l -> l.contains("Unknown item") && l.contains("act:nope")));
        assertTrue(log.stream().anyMatch(l -> l.contains("Unknown totem") && l.contains("act:nope")));
        CraftPlayer p = join();
        use(p, item("broken"), Action.RIGHT_CLICK_AIR);
        // Unknown particles and effects are dropped at load, so using broken shows neither.
        assertTrue(p.getParticles().isEmpty() && p.getEffects().isEmpty());
    }
}
