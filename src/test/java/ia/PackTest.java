/*
 * Builds the resource pack zip with /iazip and checks its entries, including how the plugin merges
 * shipped blockstate files with its own custom block states. It also checks that the self-host
 * server hands out the same bytes and that joining players get a request carrying the pack's
 * SHA-1. Then it drives resource pack status events through the download-time effects and the
 * kicks. Test 1 must run first, because a player in test 2 is only sent the pack once the zip
 * exists. Both tests read results back from the packets, titles and block changes recorded for
 * each test player, and from the console log.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent.Status;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.PluginCore;
import ia.equipment.ResourcePackManager;
import ia.equipment.ResourcePackStatus;
import ia.nms.HudHelper;

/** The pack zip, its self host, sending it on join, status handling and the effects while it loads. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PackTest {
    @TempDir
    static Path root;
    static CraftServer server;
    static int port;
    static File zip;

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 yields a free local port. The socket is closed again so the plugin's
        // self-host can bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Kicks on decline and on failed download are switched on. The self-host port and IP set
        // here are the ones the test expects in the pack URL.
        TestServer.write(root, "config.yml", "resource-pack:\n  kick-player-on-decline: true\n  kick-player-on-fail: true\n"
                + "  hosting:\n    self-host:\n      port: " + port + "\n      server-ip: 127.0.0.1\n");
        // ruby generates its own model from a texture. The three blocks cover the placed model
        // types REAL_NOTE (with a given model), REAL (with a generated model) and FIRE. The logo
        // becomes a font image.
        TestServer.write(root, "contents/test/items.yml", "info:\n  namespace: test\nitems:\n  ruby:\n    display_name: Ruby\n"
                + "    resource:\n      material: EMERALD\n      generate: true\n      textures: [item/ruby.png]\n"
                + "  ruby_block:\n    resource: {material: PAPER, generate: false, model_path: test:block/ruby}\n"
                + "    specific_properties: {block: {placed_model: {type: REAL_NOTE}}}\n"
                + "  jade_block:\n    resource: {material: PAPER, generate: true, textures: [item/ruby.png]}\n"
                + "    specific_properties: {block: {placed_model: {type: REAL}}}\n"
                + "  ember:\n    resource: {material: PAPER, generate: false, model_path: test:block/ember}\n"
                + "    specific_properties: {block: {placed_model: {type: FIRE}}}\n"
                + "font_images:\n  logo: {path: font/logo.png}\n");
        // This shipped note block file already uses the basedrum note=0 state, so the custom
        // REAL_NOTE block must take another state.
        TestServer.write(root, "contents/test/resourcepack/assets/minecraft/blockstates/note_block.json",
                "{\"variants\": {\"instrument=basedrum,note=0,powered=false\": {\"model\": \"test:block/shipped\"}}}");
        TestServer.write(root, "contents/test/resourcepack/assets/minecraft/blockstates/brown_mushroom_block.json",
                "{\"multipart\": [{\"when\": {\"north\": \"true\"}, \"apply\": {\"model\": \"minecraft:block/brown_mushroom_block\"}}]}");
        // Both PNG files are blank 16x8 images. Only their presence in the pack matters.
        for (String png : new String[] {"item/ruby.png", "font/logo.png"}) {
            File f = root.resolve("plugins/IA/contents/test/resourcepack/assets/test/textures/" + png).toFile();
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), "png", f);
        }
        server = TestServer.start(root);
        // This is where /iazip writes the pack. Nothing creates it at startup, which is why the
        // first player below is sent nothing.
        zip = root.resolve("plugins/IA/output/generated.zip").toFile();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static ResourcePackManager packs() {
        return PluginCore.getInstance().resourcePackManager;
    }

    /** The [url, hash] of each pack request the player's client got. */
    static List<List<String>> sent(CraftPlayer p) {
        // Strings 0 and 1 of each RESOURCE_PACK_SEND packet hold the URL and the hash. The list is
        // in the order the packets were sent, so index 0 is the first request.
        return p.getPackets().stream().map(PacketContainer::fromPacket)
                .filter(c -> c != null && c.getType() == PacketType.Play.Server.RESOURCE_PACK_SEND)
                .map(c -> List.of(c.getStrings().read(0), c.getStrings().read(1))).collect(Collectors.toList());
    }

    /**
     * Fires the event on the server and returns it, so the caller can check isCancelled once the
     * listeners have run.
     */
    static <T extends Event> T fire(T event) {
        return server.call(() -> {
            Bukkit.getPluginManager().callEvent(event);
            return event;
        });
    }


    /**
     * Returns an empty string for a missing entry, so contains-checks fail with their message
     * instead of throwing. Content is read as UTF-8.
     */
    static String entry(ZipFile z, String name) throws Exception {
        return z.getEntry(name) == null ? "" : new String(z.getInputStream(z.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    @Order(1)
    void zipIsGeneratedServedAndSentOnJoin() throws Exception {
        CraftPlayer early = server.join("Early");
        // The ticks give the join handling time to send a request, if it were going to send one.
        server.waitTicks(3);
        assertTrue(sent(early).isEmpty()); // no zip yet: nothing to send
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iazip"));
        TestServer.await(() -> ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().anyMatch(m -> m.contains("[Pack] Compressed")));
        try (ZipFile z = new ZipFile(zip)) {
            String entries = z.stream().map(e -> e.getName()).collect(Collectors.joining(" "));
            assertTrue(entries.contains("assets/test/textures/item/ruby.png"), entries);
            // Spaces are removed so the check holds whatever spacing the JSON is written with.
            assertTrue(entry(z, "pack.mcmeta").replace(" ", "").contains("\"pack_format\":5"), entry(z, "pack.mcmeta"));
            assertTrue(entry(z, "assets/minecraft/models/item/emerald.json").contains("custom_model_data"), entries);
            assertTrue(entry(z, "assets/minecraft/font/default.json").contains("test:font/logo.png"), entries);
            // each custom block's placed state shows its model; the shipped note block entry on a REAL_NOTE state stays, the block takes the next state
            String note = entry(z, "assets/minecraft/blockstates/note_block.json").replaceAll("\\s", "");
            // The shipped file holds note=0, so ruby_block is given the next state, note=1, and
            // the shipped entry is kept alongside it.
            assertTrue(note.contains("\"instrument=basedrum,note=1,powered=false\":{\"model\":\"test:block/ruby\"}"), note);
            assertTrue(note.contains("\"instrument=basedrum,note=0,powered=false\":{\"model\":\"test:block/shipped\"}"), note);
            // the shipped multipart file keeps its part and gains the custom one
            String mushroom = entry(z, "assets/minecraft/blockstates/brown_mushroom_block.json").replaceAll("\\s", "");
            // The shipped part stays first. jade_block's state, with all six faces false, is
            // appended as a second part that uses its generated model. No variants key is added to
            // a multipart file.
            assertTrue(mushroom.startsWith("{\"multipart\":[{\"when\":{\"north\":\"true\"},\"apply\":{\"model\":\"minecraft:block/brown_mushroom_block\"}},"
                    + "{\"when\":{\"down\":\"false\",\"east\":\"false\",\"north\":\"false\",\"south\":\"false\",\"up\":\"false\",\"west\":\"false\"},"
                    + "\"apply\":{\"model\":\"test:ia_auto_gen/jade_block\"}}]"), mushroom);
            assertFalse(mushroom.contains("variants"), mushroom);
            // a FIRE block's age, beside vanilla fire's age 0
            String fire = entry(z, "assets/minecraft/blockstates/fire.json").replaceAll("\\s", "");
            // ember is placed on fire age 1, while age 0 keeps vanilla fire's floor model.
            assertTrue(fire.contains("\"age=1\":{\"model\":\"test:block/ember\"}") && fire.contains("\"age=0\":{\"model\":\"minecraft:block/fire_floor0\"}"), fire);
            assertTrue(entry(z, "assets/test/models/ia_auto_gen/jade_block.json").contains("minecraft:block/cube_all"), entries);
        }
        // with no shipped note_block.json the generated one keeps vanilla note blocks (harp) looking as such
        Files.delete(root.resolve("plugins/IA/contents/test/resourcepack/assets/minecraft/blockstates/note_block.json"));
        List<String> console = ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages();
        int from = console.size();
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iareload"));
        // Both awaits skip from the same position. The "Compressed" line from the first /iazip is
        // before it, so only the new build can match.
        TestServer.await(() -> console.stream().skip(from).anyMatch(m -> m.contains("Reloaded plugin.")));
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iazip"));
        TestServer.await(() -> console.stream().skip(from).anyMatch(m -> m.contains("[Pack] Compressed")));
        try (ZipFile z = new ZipFile(zip)) {
            String note = entry(z, "assets/minecraft/blockstates/note_block.json").replaceAll("\\s", "");
            // Without a shipped file, the generated note_block.json maps the harp instrument back
            // to the vanilla note block model.
            assertTrue(note.contains("\"instrument=harp\":{\"model\":\"minecraft:block/note_block\"}"), note);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The expected hash is the lowercase hex SHA-1 of the zip bytes. The URL's v parameter is
        // its first 10 hex characters, and the full hex string is sent as the hash.
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));

        CraftPlayer p = server.join("Steve");
        TestServer.await(() -> !sent(p).isEmpty());
        String url = sent(p).get(0).get(0);
        assertEquals("http://127.0.0.1:" + port + "/generated.zip?v=" + sha1.substring(0, 10), url);
        assertEquals(sha1, sent(p).get(0).get(1));
        assertEquals(ResourcePackStatus.SERVER_SENT, packs().getStatus(p));
        // The URL is fetched from the self-host over HTTP and must return exactly the zip's bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // the same pack again is blanked (no second download); another plugin's pack is blanked too (apply-on-join)
        server.call(() -> {
            p.setResourcePack(url, HexFormat.of().parseHex(sha1));
            p.setResourcePack("https://example.com/other.zip");
            return null;
        });
        // The two extra requests still reach the client, but with an empty URL, so the packet list
        // holds three entries.
        assertEquals("", sent(p).get(1).get(0));
        assertEquals("", sent(p).get(2).get(0));
        // The foreign pack's URL is written to the log together with the warning.
        assertTrue(((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().anyMatch(m -> m.contains("Another plugin is trying to load a resourcepack")));
        assertTrue(((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().anyMatch(m -> m.contains("https://example.com/other.zip")));
    }

    @Test
    @Order(2)
    void effectsWhileLoadingAndKicks() {
        CraftPlayer p = server.join("Alex");
        TestServer.await(() -> packs().getStatus(p) == ResourcePackStatus.SERVER_SENT);
        // The block at eye level is recorded so that its client-side replacement can be checked
        // while the pack downloads.
        Location eyes = p.getEyeLocation().getBlock().getLocation();
        fire(new PlayerResourcePackStatusEvent(p, Status.ACCEPTED));
        assertEquals(ResourcePackStatus.PLAYER_DOWNLOADING, packs().getStatus(p));
        assertEquals("\u00A7eLoading resource pack", p.getTitles().get(p.getTitles().size() - 1).title());
        // The loading title is set to stay for 6000 ticks. It is cleared when the pack loads, not
        // when this time runs out.
        assertEquals(6000, p.getTitles().get(p.getTitles().size() - 1).stay());
        assertEquals(Material.BLACK_CONCRETE, p.getBlockChanges().get(eyes).getMaterial());
        // An entity effect is sent while downloading and removed again on success.
        assertTrue(p.getPackets().stream().map(PacketContainer::fromPacket).anyMatch(c -> c != null && c.getType() == PacketType.Play.Server.ENTITY_EFFECT));
        assertTrue(HudHelper.impl.isHidden(p));
        // While downloading, the player takes no damage and cannot move.
        assertTrue(fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 2)).isCancelled());
        assertTrue((fire(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(1, 0, 0)))).isCancelled());

        fire(new PlayerResourcePackStatusEvent(p, Status.SUCCESSFULLY_LOADED));
        assertEquals(ResourcePackStatus.NONE, packs().getStatus(p));
        // Success resets the status to NONE and replaces the title with a single space, which
        // clears it.
        assertEquals(" ", p.getTitles().get(p.getTitles().size() - 1).title());
        // The client-side block at eye level goes back to the world's real block.
        assertEquals(eyes.getBlock().getType(), p.getBlockChanges().get(eyes).getMaterial());
        assertTrue(p.getPackets().stream().map(PacketContainer::fromPacket).anyMatch(c -> c != null && c.getType() == PacketType.Play.Server.REMOVE_ENTITY_EFFECT));
        assertFalse(HudHelper.impl.isHidden(p));
        assertFalse(fire(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 2)).isCancelled());
        // a status for a pack this plugin did not send (status NONE) is ignored
        fire(new PlayerResourcePackStatusEvent(p, Status.DECLINED));
        assertTrue(p.isOnline());

        // kick-player-on-decline / -on-fail, unless the player has ia.resourcepack.bypasskick
        CraftPlayer vip = server.join("Vip");
        vip.setPermission("ia.resourcepack.bypasskick", true);
        // Status events are ignored while the status is NONE, so each player must reach
        // SERVER_SENT before its event is fired.
        TestServer.await(() -> packs().getStatus(vip) == ResourcePackStatus.SERVER_SENT);
        fire(new PlayerResourcePackStatusEvent(vip, Status.DECLINED));
        assertTrue(vip.isOnline());
        // With the bypass permission, a decline still resets the status but does not kick.
        assertEquals(ResourcePackStatus.NONE, packs().getStatus(vip));
        CraftPlayer d = server.join("Decliner");
        CraftPlayer f = server.join("Failer");
        // Both players are waited for together; their status events are fired only after both
        // requests have been sent.
        TestServer.await(() -> packs().getStatus(d) == ResourcePackStatus.SERVER_SENT && packs().getStatus(f) == ResourcePackStatus.SERVER_SENT);
        fire(new PlayerResourcePackStatusEvent(d, Status.DECLINED));
        fire(new PlayerResourcePackStatusEvent(f, Status.FAILED_DOWNLOAD));
        // A decline and a failed download each kick with their own message, and the bypass player
        // has no kick reason.
        assertEquals("\u00A7cYou must accept the resource pack to play on this server", d.getKickReason());
        assertEquals("\u00A7cError downloading the resource pack. Please retry", f.getKickReason());
        assertNull(vip.getKickReason());
    }
}
