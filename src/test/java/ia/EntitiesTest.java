/*
 * Exercises custom entities end to end on a test server. start writes an entity config, one
 * model's metadata, an emote file and MythicMobs mob files into a temporary root, then boots the
 * server with MythicMobs and LibsDisguises. Each test spawns mobs through MythicMobs commands or
 * fired spawn events and checks the resulting EntityInstance, its armor stands and the fired
 * events through the EntityManager and EntityTracker singletons. All tests share one world and
 * registry, so each uses its own block columns to keep its mobs apart. The reload test runs last
 * because a reload stops the entity tasks the other tests rely on.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.spigotmc.event.entity.EntityDismountEvent;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.*;
import ia.equipment.*;
import ia.nms.movement.MovementHandler;
import me.libraryaddict.disguise.DisguiseAPI;

/** Custom entities: models, spawn, combat, death, persistence, mounts, emotes, legacy mobs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EntitiesTest extends GameTest {
    @TempDir
    static Path root;
    /** A body, and a seat (mount bone) beside it; idle and death animations (a sound on the death's frame 0). */
    static final String MODEL = ("{'hitbox':{'pos':[0,0,0],'size':[16,32,16]},'bones':[{'name':'body','pos':[0,0,0],'rot':[0,0,0]},"
            + "{'name':'seat','boneType':'mount','parents':['body'],'pos':[16,24,0],'rot':[0,0,0]}],'animations':["
            + "{'name':'idle','loopMode':'loop','length':1.0,'bones':{}},"
            + "{'name':'death','loopMode':'once','length':0.5,'effects':{'sounds':{'keyframes':[[{'name':'test.die','volume':1,'pitch':1}]]}},"
            + "'bones':{'body':{'keyframes':[{'pos':[0,0,0],'rot':[0,0,90]}]}}}]}").replace('\'', '"');

    @BeforeAll
    static void start() throws Exception {
        // ogre has a model folder and a type. ghost gets no metadata, so its load is reported
        // missing, and blob has no type. Among the imp replacement rules, goblins and rare_cows
        // have chance 0: rare_cows never matches, while goblins still replaces Goblin mobs through
        // its always flag. The nope emote has no animation file.
        TestServer.write(root, "contents/test/entities.yml", "info:\n  namespace: test\n"
                + "entities:\n  ogre: {model_folder: ogre, type: ZOMBIE}\n  ghost: {model_folder: ghost, type: ZOMBIE}\n"
                + "  blob: {model_folder: ogre}\n"
                + "items:\n  imp:\n    resource: {material: PAPER, generate: false, model_path: test:x}\n"
                + "    behaviours:\n      mob:\n        type: ZOMBIE\n        replace_mobs_spawn:\n"
                + "          pigs: {type: PIG, reason: NATURAL}\n          goblins: {type: SKELETON, reason: NATURAL, chance: 0, replace_mythicmob: {name: Goblin, always: true}}\n"
                + "          rare_cows: {type: COW, reason: NATURAL, chance: 0}\n          cows: {type: COW, reason: NATURAL}\n"
                + "          more_cows: {type: COW, reason: NATURAL}\n"
                + "emotes:\n  wave: {id: wave}\n  nope: {id: nope}\n");
        // Only ogre's metadata is written, so ghost's folder stays empty, which modelsLoad expects
        // to see reported.
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/ogre/.metadata", MODEL);
        TestServer.write(root, "contents/test/emotes/wave.player_animations", ("{'bones':[],'animations':[{'name':'animation.player.wave',"
                + "'loopMode':'once','length':5.0,'bones':{'parm_right_4':{'keyframes':[{'pos':[0,0,0],'rot':[0,0,120]}]}}}]}").replace('\'', '"'));
        Path mobs = Files.createDirectories(root.resolve("plugins/MythicMobs/Mobs"));
        // Ogre drops an imp and takes the test:ogre model on spawn. Goblin is plain and is the
        // target of the goblins rule. Wraith asks for test:nothing, which no config defines.
        Files.writeString(mobs.resolve("test.yml"), "Ogre:\n  Type: ZOMBIE\n  Drops:\n  - test:imp 1\n  Skills:\n  - customentity{type=test:ogre} @self ~onSpawn\n"
                + "Goblin:\n  Type: SKELETON\nWraith:\n  Type: ZOMBIE\n  Skills:\n  - customentity{type=test:nothing} @self ~onSpawn\n");
        start(root, "MythicMobs", "LibsDisguises");
    }

    /** MythicMobs spawns an Ogre (its skill gives it the custom entity model). */
    static LivingEntity spawnOgre(int x, int z) {
        // Spawns at the block centre at y 4, then finds the zombie by block x and z. Each caller
        // must pick a column no other zombie stands in, or findFirst may return another test's
        // mob. orElseThrow fails the test if nothing spawned.
        command(server.getConsoleSender(), "mythicmobs mobs spawn Ogre 1 " + world.getName() + "," + (x + 0.5) + ",4," + (z + 0.5));
        return (LivingEntity) world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE && e.getLocation().getBlockX() == x
                && e.getLocation().getBlockZ() == z).findFirst().orElseThrow();
    }

    static List<ArmorStand> stands(EntityInstance instance) {
        List<ArmorStand> list = new ArrayList<>();
        // Each model part id is matched against real world entities and cast to ArmorStand, so
        // parts that exist only as packets give an empty list.
        for (int id : instance.getEntityIds())
            world.getEntities().stream().filter(e -> e.getEntityId() == id).forEach(e -> list.add((ArmorStand) e));
        return list;
    }

    /** The player right-clicks the entity (USE_ENTITY packet). */
    static void use(CraftPlayer p, Entity e) {
        // The packet is built as if the client had sent it, carrying the target's id and the
        // INTERACT action.
        receive(p, PacketType.Play.Client.USE_ENTITY, c -> {
            c.getIntegers().write(0, e.getEntityId());
            c.getEntityUseActions().write(0, EnumWrappers.EntityUseAction.INTERACT);
        });
        // Two ticks let the plugin's packet handling run before the caller checks the mount state.
        server.waitTicks(2);
    }

    @Test
    void modelsLoad() {
        EntityManager m = EntityManager.getInstance();
        assertNotNull(m.getModel("test:ogre"));
        // The two bones are body and seat from MODEL.
        assertEquals(2, m.getModel("test:ogre").model.bones.size());
        assertNotNull(m.getPlayerModel());
        // The built-in player model that emotes use must load without error.
        assertFalse(console().contains("Failed to load custom entity: _iainternal:player"), console());
        // Both the ghost and blob messages come from the config written in start.
        assertTrue(console().contains("Custom entity model doesn't exists! namespace: test | id: ghost"), console());
        assertTrue(console().contains("Missing 'type' for entity 'blob'"));
        assertTrue(console().contains("Unknown emote 'nope'"));
        assertTrue(m.getAnimationNames().contains("wave"));
        // a MythicMobs skill naming an unknown model leaves the mob plain
        command(server.getConsoleSender(), "mythicmobs mobs spawn Wraith 1 " + world.getName() + ",14.5,4,-12.5");
        // The only check is that the command did not fail; the Wraith spawns as a plain zombie.
        assertFalse(console().contains("An internal error occurred"), console());
    }

    @Test
    void spawnRenderFightAndDie() {
        CraftPlayer p = server.join("Hunter");
        LivingEntity ogre = spawnOgre(2, -12);
        EntityInstance instance = EntityManager.getInstance().getInstanceOf(ogre);
        assertNotNull(instance);
        // Three ticks give the instance time to create its parts and register the joined player as
        // a viewer.
        server.waitTicks(3);
        List<ArmorStand> stands = stands(instance);
        assertEquals(1, stands.size(), "the body is drawn, the seat is not");
        ArmorStand body = stands.get(0);
        assertTrue(body.getHelmet().getItemMeta().hasCustomModelData());
        assertTrue(p.canSee(body));
        assertTrue(instance.getViewers().size() > 0);
        // hit by the player: the model flashes red
        fire(new EntityDamageByEntityEvent(p, ogre, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
        server.waitTicks(2);
        // The helmet is a potion item, so the hit tint shows as the PotionMeta colour.
        assertEquals(Color.RED, ((PotionMeta) body.getHelmet().getItemMeta()).getColor());
        // death: the custom event, no drops, the death animation, then the model goes
        List<String> deaths = new ArrayList<>();
        Listener l = on(CustomEntityDeathEvent.class, e -> deaths.add(e.getNamespacedID()));
        Listener d = on(EntityDeathEvent.class, e -> deaths.add("drops " + e.getDrops().size())); // MythicMobs added its drop before
        run(() -> ogre.damage(100, p));
        HandlerList.unregisterAll(l);
        HandlerList.unregisterAll(d);
        // List order proves the custom death event fired before the Bukkit death event, and that
        // the Bukkit event saw an empty drop list.
        assertEquals(List.of("test:ogre", "drops 0"), deaths);
        // The body stays valid while the death animation plays; await polls until it is removed.
        TestServer.await(() -> !body.isValid());
        assertTrue(p.getSounds().stream().anyMatch(s -> s.sound().equals("test.die")), "the death's frame 0 sound");
    }

    @Test
    void resetDuringDeathPlaysFrameZeroOnce() {
        CraftPlayer p = server.join("Witness");
        LivingEntity ogre = spawnOgre(10, -16);
        EntityInstance instance = EntityManager.getInstance().getInstanceOf(ogre);
        server.waitTicks(3);
        ArmorStand body = stands(instance).get(0);
        run(() -> ogre.damage(100, p));
        // Waiting for the first death sound makes sure the death animation is running before the
        // despawn.
        TestServer.await(() -> p.getSounds().stream().anyMatch(s -> s.sound().equals("test.die")));
        // the dying ogre jumps far: the model is shown again and the death starts over, its frame-0 sound not replayed
        run(() -> EntityManager.getInstance().despawnInstance(instance));
        TestServer.await(() -> !body.isValid());
        // Exactly one death sound, even though the death animation started again after the
        // despawn.
        assertEquals(1, p.getSounds().stream().filter(s -> s.sound().equals("test.die")).count());
    }

    @Test
    void keptAcrossChunkUnload() {
        // Block x 2 is in chunk 0 (2 >> 4) and block z -20 in chunk -2 (-20 >> 4), so this loads
        // the spawn column's chunk first.
        server.call(() -> world.getChunkAt(0, -2));
        LivingEntity ogre = spawnOgre(2, -20);
        server.waitTicks(2);
        assertTrue(EntityManager.getInstance().isTracked(ogre));
        assertTrue(server.call(() -> world.unloadChunk(0, -2)));
        server.waitTicks(2);
        // Unloading the chunk ends live tracking of the mob.
        assertFalse(EntityManager.getInstance().isTracked(ogre));
        server.call(() -> world.getChunkAt(0, -2));
        // After the chunk loads again, an instance with the same model id must come back for the
        // same entity.
        EntityInstance restored = EntityManager.getInstance().getInstanceOf(ogre);
        assertNotNull(restored);
        assertEquals("test:ogre", restored.getModelId());
        server.waitTicks(2);
        // The restored instance draws its single body stand again.
        assertEquals(1, stands(restored).size());
    }

    @Test
    void mountAndDismount() {
        CraftPlayer rider = server.join("Rider");
        CraftPlayer other = server.join("Other");
        LivingEntity ogre = spawnOgre(6, -12);
        EntityInstance instance = EntityManager.getInstance().getInstanceOf(ogre);
        use(rider, ogre);
        assertTrue(EntityManager.getInstance().isPassengerOf(rider, instance));
        use(other, ogre);
        // The model has one mount bone, so the second player is turned away with this message.
        assertTrue(other.getMessages().contains("All mount bones are occupied!"));
        // the rider cannot get off by itself, and does not hurt its mount
        assertTrue(fire(new EntityDismountEvent(rider, ogre)).isCancelled());
        assertTrue(fire(new EntityDamageByEntityEvent(rider, ogre, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1)).isCancelled());
        // sneaking (ENTITY_ACTION packet) gets it off
        receive(rider, PacketType.Play.Client.ENTITY_ACTION, c -> {
            c.getIntegers().write(0, rider.getEntityId());
            c.getPlayerActions().write(0, EnumWrappers.PlayerAction.START_SNEAKING);
        });
        server.waitTicks(2);
        // The sneak packet alone, with no dismount event, clears the rider's passenger state.
        assertFalse(EntityManager.getInstance().isPassenger(rider));
    }

    @Test
    void playerEmote() {
        CraftPlayer p = server.join("Dancer");
        List<String> events = new ArrayList<>();
        Listener a = on(PlayerEmotePlayEvent.class, e -> events.add("play " + e.getEmoteName()));
        Listener b = on(PlayerEmoteEndEvent.class, e -> events.add("end " + e.getCause()));
        assertTrue(command(p, "iaemote wave"));
        EntityInstance emote = EntityManager.getInstance().getEmoteInstance(p);
        assertNotNull(emote);
        // Emotes play on the built-in player model, not on a model from the config.
        assertEquals("_iainternal:player", emote.getModelId());
        server.waitTicks(2);
        assertFalse(stands(emote).isEmpty());
        // Sneaking ends the emote; the recorded cause is FINISHED.
        fire(new PlayerToggleSneakEvent(p, true));
        server.waitTicks(2);
        assertNull(EntityManager.getInstance().getEmoteInstance(p));
        assertEquals(List.of("play wave", "end FINISHED"), events);
        // an unknown emote plays nothing
        command(p, "iaemote nope");
        // The nope emote has no animation, so no instance is made.
        assertNull(EntityManager.getInstance().getEmoteInstance(p));
        HandlerList.unregisterAll(a);
        HandlerList.unregisterAll(b);
    }

    @Test
    void legacyMobsReplaceSpawns() {
        CraftPlayer p = server.join("Farmer");
        Entity pig = server.call(() -> world.spawnEntity(new Location(world, 10.5, 4, -12.5), EntityType.PIG));
        // The pig matches the pigs rule, so it is removed and replaced by a zombie.
        fire(new CreatureSpawnEvent((LivingEntity) pig, CreatureSpawnEvent.SpawnReason.NATURAL));
        assertFalse(pig.isValid());
        // The replacement is found as a zombie whose UUID the tracker holds.
        LivingEntity imp = (LivingEntity) world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE
                && EntityTracker.trackedEntities.containsKey(e.getUniqueId())).findFirst().orElseThrow();
        assertTrue(DisguiseAPI.isDisguised(imp));
        // The helmet carries the imp item the rule belongs to.
        assertEquals("test:imp", CustomItem.getNamespacedId(imp.getEquipment().getHelmet()));
        fire(new EntityDamageByEntityEvent(p, imp, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 3));
        // The tracker adds up damage per mob: one hit of 3 reads 3.
        assertEquals(3, EntityTracker.trackedEntities.get(imp.getUniqueId()).damageTaken);
        // a MythicMobs Goblin is always replaced
        int before = EntityTracker.trackedEntities.size();
        command(server.getConsoleSender(), "mythicmobs mobs spawn Goblin 1 " + world.getName() + ",12.5,4,-12.5");
        // Exactly one new tracked mob although the goblin rule has chance 0, and no valid skeleton
        // remains.
        assertEquals(before + 1, EntityTracker.trackedEntities.size());
        assertTrue(world.getEntities().stream().noneMatch(e -> e.getType() == EntityType.SKELETON && e.isValid()));
        // a cow: the first COW rule does not match, the next one replaces it, and only once
        before = EntityTracker.trackedEntities.size();
        Entity cow = server.call(() -> world.spawnEntity(new Location(world, 14.5, 4, -12.5), EntityType.COW));
        fire(new CreatureSpawnEvent((LivingEntity) cow, CreatureSpawnEvent.SpawnReason.NATURAL));
        assertFalse(cow.isValid());
        assertEquals(before + 1, EntityTracker.trackedEntities.size());
    }

    @Test
    @Order(Integer.MAX_VALUE) // reloads last: the reload stops the entity tasks
    void legacyMobTickedOnceAfterReloads() {
        List<String> log = ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages();
        // Two reloads in a row. Each one waits only for a "Reloaded plugin." line that appears
        // after index from, so the first reload's line does not satisfy the second wait.
        for (int i = 0; i < 2; i++) {
            int from = log.size();
            command(server.getConsoleSender(), "iareload");
            TestServer.await(() -> log.stream().skip(from).anyMatch(m -> m.contains("Reloaded plugin.")));
            server.waitTicks(5);
        }
        Entity pig = server.call(() -> world.spawnEntity(new Location(world, 16.5, 4, -15.5), EntityType.PIG));
        fire(new CreatureSpawnEvent((LivingEntity) pig, CreatureSpawnEvent.SpawnReason.NATURAL));
        // The pig at z -15.5 stands in block -16, and the replacement zombie is looked up in that
        // column.
        LivingEntity imp = (LivingEntity) world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE && e.getLocation().getBlockX() == 16
                && e.getLocation().getBlockZ() == -16 && EntityTracker.trackedEntities.containsKey(e.getUniqueId())).findFirst().orElseThrow();
        // the mob's model, taken off every tick, is put back every 10 ticks (one ticking task, not one per reload)
        List<Long> putBack = new ArrayList<>();
        // Each tick the watcher records the tick if the helmet has come back since the last tick,
        // then clears it, so every entry is one restore by the plugin.
        BukkitTask watch = server.call(() -> Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            if (!imp.getEquipment().getHelmet().getType().isAir()) putBack.add(server.getCurrentTick());
            imp.getEquipment().setHelmet(null);
        }, 0, 1));
        // 41 ticks leave room for at least four restores ten ticks apart.
        server.waitTicks(41);
        watch.cancel();
        assertTrue(putBack.size() >= 4, putBack.toString());
        // The first gap is skipped, since the first entry can be the helmet that was there before
        // the watcher started. For example, ticks 100, 105, 115 and 125 pass; a second ticking
        // task would make gaps shorter than 10.
        for (int i = 2; i < putBack.size(); i++)
            assertEquals(10, putBack.get(i) - putBack.get(i - 1), putBack.toString());
    }

    @Test
    void freezeUntilUnfrozenOutlastsEarlierTimedFreeze() {
        CraftPlayer p = server.join("Statue");
        run(() -> {
            // A timed freeze of 5 ticks is followed by a freeze with 0, which must hold until
            // unfreeze.
            MovementHandler.getInstance().freeze(p, true, true, 5);
            MovementHandler.getInstance().freeze(p, true, true, 0);
        });
        // After 10 ticks the 5-tick freeze would have ended, so a cancelled move proves the later
        // freeze still holds.
        server.waitTicks(10);
        assertTrue(fire(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(1, 0, 0))).isCancelled());
        // Unfreezes so that no freeze remains on this player after the test.
        run(() -> MovementHandler.getInstance().unfreeze(p));
    }
}
