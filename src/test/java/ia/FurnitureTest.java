/*
 * Tests placing, sitting on, using, breaking and restoring furniture. start defines a non-solid
 * chair you can sit on and a solid table, each playing a sound when used, and copies the plugin's
 * bundled config.yml with removal of old furniture turned on. place stands the player in front of
 * a block column and fires a right click with the item; it returns the stand found at y 4 in that
 * column, or null when placing was refused. The tests share one world and use separate columns.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.spigotmc.event.entity.EntityDismountEvent;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.*;
import ia.equipment.CustomItem;
import ia.equipment.PluginCore;

/** Furniture and seats. */
class FurnitureTest extends GameTest {
    @TempDir
    static Path root;

    @BeforeAll
    static void start() throws Exception {
        String r = "    resource: {material: PAPER, generate: false, model_path: test:x}\n";
        TestServer.write(root, "contents/test/furniture.yml", "info:\n  namespace: test\nitems:\n"
                + "  chair:\n" + r + "    behaviours: {furniture: {solid: false}, furniture_sit: {sit_height: 0.5}}\n"
                + "    events: {placed_furniture: {interact: {play_sound: {name: test.squeak}}}}\n"
                + "  table:\n" + r + "    behaviours: {furniture: {solid: true}}\n"
                + "    events: {placed_furniture: {interact: {play_sound: {name: test.creak}}}}\n");
        // The bundled default config is copied as text, and the replace takes effect only if the
        // file has that exact line.
        try (InputStream in = Main.class.getResourceAsStream("/config.yml")) { // the admin allows removing old furniture
            TestServer.write(root, "config.yml", new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("allow-removing-old-furnitures_2_3_11: false", "allow-removing-old-furnitures_2_3_11: true"));
        }
        start(root);
    }

    /** The player stands two blocks south of the block, looking at it, and right-clicks its top with the furniture. */
    static ArmorStand place(CraftPlayer p, String id, int x, int z) {
        // For block (2, -6) the player stands at (2.5, 4, -3.5). A yaw of 180 faces negative z,
        // toward the block, and a pitch of 30 looks down at its top.
        tp(p, x + 0.5, 4, z + 2.5, 180, 30);
        hold(p, id, 2);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), world.getBlockAt(x, 3, z), BlockFace.UP, EquipmentSlot.HAND));
        server.waitTicks(8); // the placing player is locked for a moment
        // The stand sits on top of the clicked block at y 3, so it is searched for at y 4.
        return (ArmorStand) world.getEntities().stream().filter(e -> e instanceof ArmorStand && e.getLocation().getBlockX() == x
                && e.getLocation().getBlockZ() == z && e.getLocation().getBlockY() == 4).findFirst().orElse(null);
    }

    static PlayerInteractAtEntityEvent click(CraftPlayer p, Entity e) {
        return fire(new PlayerInteractAtEntityEvent(p, e, new Vector(0, 1, 0), EquipmentSlot.HAND));
    }

    @Test
    void placeFurniture() {
        CraftPlayer p = server.join("Decorator");
        // An array so the listener lambda can change the count.
        int[] events = {0};
        Listener l = on(FurniturePlaceEvent.class, e -> events[0]++);
        ArmorStand chair = place(p, "test:chair", 2, -6);
        assertEquals("test:chair", CustomItem.getNamespacedId(chair.getHelmet()));
        assertFalse(chair.isVisible());
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        assertEquals(1, events[0]);
        HandlerList.unregisterAll(l);
        // solid furniture fills its block with a barrier
        assertNotNull(place(p, "test:table", 4, -6));
        // A solid table puts a barrier in its own block, one above the clicked block.
        assertEquals(Material.BARRIER, world.getBlockAt(4, 4, -6).getType());
        // refused: by another plugin, or against a chest without sneaking
        l = on(FurniturePlaceEvent.class, e -> e.setCancelled(true));
        assertNull(place(p, "test:chair", 6, -6));
        HandlerList.unregisterAll(l);
        world.getBlockAt(8, 3, -6).setType(Material.CHEST);
        // A chest as the clicked block with no sneaking must refuse the placement, so no stand
        // appears.
        assertNull(place(p, "test:chair", 8, -6));
    }

    @Test
    void sitAndStandUp() {
        CraftPlayer p = server.join("Sitter");
        ArmorStand chair = place(p, "test:chair", 10, -6);
        // The click that seats the player is cancelled, yet the chair's interaction still runs.
        assertTrue(click(p, chair).isCancelled());
        Entity seat = p.getVehicle();
        // The player rides a separate stand, not the furniture stand.
        assertTrue(seat instanceof ArmorStand && seat != chair, String.valueOf(seat));
        assertTrue(world.getPlayed().stream().anyMatch(s -> s.contains("test.squeak")), "the click that sits still runs the interaction");
        // the seat is taken
        CraftPlayer other = server.join("Late");
        // The second player stands three blocks further south, facing the occupied chair.
        server.call(() -> other.teleport(p.getLocation().clone().add(0, 0, 3)));
        click(other, chair);
        assertNull(other.getVehicle());
        // no suffocation while seated; the stand's equipment cannot be taken
        assertTrue(fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.SUFFOCATION, 1)).isCancelled());
        assertTrue(fire(new PlayerArmorStandManipulateEvent(other, chair, null, chair.getHelmet(), EquipmentSlot.HEAD, EquipmentSlot.HAND)).isCancelled());
        // standing up removes the seat
        fire(new EntityDismountEvent(p, seat));
        // Dismounting removes the seat stand itself, not just the rider.
        assertFalse(seat.isValid());
        assertNull(p.getVehicle());
    }

    @Test
    void interactWithFurniture() {
        CraftPlayer p = server.join("Toucher");
        ArmorStand table = place(p, "test:table", 10, -9);
        // The table has no sit behaviour, so the click is not cancelled and nobody is seated.
        assertFalse(click(p, table).isCancelled());
        assertTrue(world.getPlayed().stream().anyMatch(s -> s.contains("test.creak")), "interact action");
        assertNull(p.getVehicle());
        Listener l = on(FurnitureInteractEvent.class, ev -> ev.setCancelled(true));
        // A cancelled FurnitureInteractEvent cancels the underlying click.
        assertTrue(click(p, table).isCancelled());
        HandlerList.unregisterAll(l);
    }

    @Test
    void breakFurniture() {
        CraftPlayer p = server.join("Breaker");
        ArmorStand table = place(p, "test:table", 12, -6);
        // Two blocks south of the table, facing it and looking down, so the arm swing targets it.
        tp(p, 12.5, 4, -4.5, 180, 20);
        Listener l = on(FurnitureBreakEvent.class, e -> e.setCancelled(true));
        fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
        // With the listener cancelling, the swing leaves the table in place.
        server.waitTicks(4);
        assertTrue(table.isValid());
        HandlerList.unregisterAll(l);
        // Six more ticks pass before the second swing, ten after the first.
        server.waitTicks(6);
        fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
        server.waitTicks(4);
        assertFalse(table.isValid());
        assertEquals(Material.AIR, world.getBlockAt(12, 4, -6).getType());
        // Breaking clears the barrier and drops the table item.
        assertTrue(dropped("test:table"));
    }

    @Test
    void restoreOnChunkLoad() {
        // Block (14, -6) is in chunk (0, -1), since 14 >> 4 is 0 and -6 >> 4 is -1, so the later
        // unload and load cover it.
        ArmorStand chair = place(server.join("Keeper"), "test:chair", 14, -6);
        ItemStack stale = chair.getHelmet().clone();
        // A stale material; loading the chunk must put PAPER back, as the config says.
        stale.setType(Material.STICK);
        chair.setHelmet(stale);
        server.call(() -> world.unloadChunk(0, -1));
        server.call(() -> world.getChunkAt(0, -1));
        assertEquals(Material.PAPER, chair.getHelmet().getType());
        assertEquals("test:chair", CustomItem.getNamespacedId(chair.getHelmet()));
        // a renamed furniture keeps its name but gets the configured CustomModelData back
        ItemStack named = chair.getHelmet().clone();
        ItemMeta meta = named.getItemMeta();
        int model = meta.getCustomModelData();
        meta.setDisplayName("Old chair");
        // A wrong CustomModelData is put back to the configured value, while the custom name
        // stays.
        meta.setCustomModelData(model + 1);
        named.setItemMeta(meta);
        chair.setHelmet(named);
        server.call(() -> world.unloadChunk(0, -1));
        server.call(() -> world.getChunkAt(0, -1));
        assertEquals(model, chair.getHelmet().getItemMeta().getCustomModelData());
        assertEquals("Old chair", chair.getHelmet().getItemMeta().getDisplayName());
    }

    @Test
    void removeLegacyArmorStandFurniture() {
        CraftPlayer p = server.join("Cleaner");
        ItemStack chair = PluginCore.getInstance().getItemStack("test:chair");
        Block barrier = world.getBlockAt(-4, 4, -6);
        barrier.setType(Material.BARRIER);
        // A bare stand wearing the chair item over a barrier, spawned directly rather than placed.
        // With the config flag on, a left click on the barrier removes the stand and drops the
        // item.
        ArmorStand old = server.call(() -> world.spawn(barrier.getLocation().add(0.5, 0, 0.5), ArmorStand.class, s -> s.setHelmet(chair)));
        fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, null, barrier, BlockFace.UP, EquipmentSlot.HAND));
        assertFalse(old.isValid());
        assertTrue(dropped("test:chair"));
        // the client hits an old stand (USE_ENTITY packet)
        ArmorStand older = server.call(() -> world.spawn(new Location(world, -6.5, 4, -6.5), ArmorStand.class, s -> s.setHelmet(chair)));
        // An ATTACK packet at a stand with no barrier beside it, sent as if from the client.
        receive(p, PacketType.Play.Client.USE_ENTITY, c -> {
            c.getIntegers().write(0, older.getEntityId());
            c.getEntityUseActions().write(0, EnumWrappers.EntityUseAction.ATTACK);
        });
        server.waitTicks(3);
        assertFalse(older.isValid());
    }
}
