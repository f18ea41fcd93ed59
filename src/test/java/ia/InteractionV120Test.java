/*
 * Runs two 1.20 handlers against shared content. A static initializer picks v1_20_R1, and one
 * server starts before the tests with an external pack URL, a custom note block that gives off
 * light, and the entity and font files from InteractionTest. One test injects an attack packet on
 * a custom entity, then accepts the pack and inspects the only ENTITY_EFFECT packet. The other
 * test places that block and breaks it.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import net.minecraft.world.effect.MobEffectList;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.PluginCore;
import ia.equipment.ResourcePackStatus;

/**
 * The 1.20 version handlers: a hit on a custom entity and the fake effect packet carrying the effect object
 * (item.impl.v1_20_R1); a custom block placed and broken (the block bridge ia.nms.blocks.impl.v1_20_R1).
 */
class InteractionV120Test extends GameTest {
    static {
        // Set in a static initializer, so the version is fixed before start() runs.
        TestServer.useVersion("v1_20_R1");
    }

    @TempDir
    static Path root;

    @BeforeAll
    static void start() throws Exception {
        // Self-hosting is off and an external URL is set, so the pack is offered from that URL.
        // The first test waits until the player's pack status is SERVER_SENT.
        TestServer.write(root, "config.yml", "resource-pack:\n  hosting:\n    self-host: {enabled: false}\n"
                + "    external-host: {enabled: true, url: 'https://example.com/pack.zip'}\n");
        // placeABlock checks the REAL_NOTE model and light_level 10: a NOTE_BLOCK with a level-10
        // light block above it.
        TestServer.write(root, "contents/test/blocks.yml", "info: {namespace: test}\nitems:\n  ruby_block:\n"
                + "    resource: {material: PAPER, generate: false, model_path: test:x}\n"
                + "    specific_properties: {block: {placed_model: {type: REAL_NOTE}, light_level: 10}}\n");
        // This class's own root is passed in, so those files go into the same directory before
        // that method starts the server.
        InteractionTest.start(root);
    }

    @Test
    void hitAndBlindWhileThePackLoads() {
        CraftPlayer p = server.join("Knight");
        LivingEntity ogre = InteractionTest.spawnOgre(4, 30);
        receive(p, PacketType.Play.Client.USE_ENTITY, c -> {
            c.getIntegers().write(0, ogre.getEntityId());
            // On 1.20 the action is written as a wrapped enum, not as the EntityUseAction the
            // other handler uses.
            c.getEnumEntityUseActions().write(0, WrappedEnumEntityUseAction.attack());
        });
        server.waitTicks(2);
        // A zombie has 20 health, so one point of damage leaves 19.
        assertEquals(19, ogre.getHealth());
        assertSame(p, ogre.getKiller());
        // accepting the pack blinds the player: ENTITY_EFFECT (1.19+ layout) with the server's blindness object
        TestServer.await(() -> PluginCore.getInstance().resourcePackManager.getStatus(p) == ResourcePackStatus.SERVER_SENT);
        // Accept is fired only once the manager reports SERVER_SENT.
        fire(new PlayerResourcePackStatusEvent(p, PlayerResourcePackStatusEvent.Status.ACCEPTED));
        List<PacketContainer> effects = p.getPackets().stream().map(PacketContainer::fromPacket)
                .filter(c -> c != null && c.getType() == PacketType.Play.Server.ENTITY_EFFECT).collect(Collectors.toList());
        assertEquals(1, effects.size());
        assertEquals(p.getEntityId(), effects.get(0).getIntegers().read(0));
        // Field 1 holds the server's effect object itself, so MobEffectList.a turns it into a
        // number to compare with Bukkit's blindness id.
        assertEquals(PotionEffectType.BLINDNESS.getId(), MobEffectList.a((MobEffectList) effects.get(0).getModifier().read(1)));
        assertEquals(96, effects.get(0).getIntegers().read(1));
    }

    @Test
    void placeABlock() {
        CraftPlayer p = server.join("Mason");
        Block b = BlocksTest.place(p, 2, 2); // the bridge says whether the space is replaceable
        assertEquals(Material.NOTE_BLOCK, b.getType());
        assertEquals("test:ruby_block", BlocksTest.idAt(b));
        // The light is a separate block placed above the custom block; breaking the block must
        // also remove it.
        assertEquals("minecraft:light[level=10]", b.getRelative(BlockFace.UP).getBlockData().getAsString());
        run(() -> p.setGameMode(GameMode.CREATIVE));
        fire(new BlockBreakEvent(b, p));
        // The check runs five ticks after the break, so the light is cleared within that time.
        server.waitTicks(5);
        assertEquals(Material.AIR, b.getRelative(BlockFace.UP).getType());
    }
}
