/*
 * Runs the model checks on the 1.20 server, where model parts never exist as world entities. A
 * static block selects the version before the server starts; start writes only the ogre, reuses
 * EntitiesTest.MODEL and boots with MythicMobs. about scans every packet the player received and
 * turns those about one entity id into short strings, reading private packet fields through field.
 * The test then checks spawn, equipment, movement, tint and destroy by searching those strings,
 * and by order where order matters.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.mojang.datafixers.util.Pair;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.protocol.game.*;
import net.minecraft.world.item.ItemStack;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.Bone;
import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;

/** On 1.20 the model parts are armor stands the viewers get as packets only. */
class EntitiesV120Test extends GameTest {
    static {
        // In a static initializer so the version is set before start and the server boot run.
        TestServer.useVersion("v1_20_R1");
    }

    @TempDir
    static Path root;

    @BeforeAll
    static void start() throws Exception {
        TestServer.write(root, "contents/test/entities.yml", "info:\n  namespace: test\nentities:\n  ogre: {model_folder: ogre, type: ZOMBIE}\n");
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/ogre/.metadata", EntitiesTest.MODEL);
        Files.writeString(Files.createDirectories(root.resolve("plugins/MythicMobs/Mobs")).resolve("test.yml"),
                "Ogre:\n  Type: ZOMBIE\n  Skills:\n  - customentity{type=test:ogre} @self ~onSpawn\n");
        start(root, "MythicMobs");
    }

    /** The packets the player got for the entity id: spawn, equipment (item, CustomModelData), teleport, destroy. */
    static List<String> about(CraftPlayer p, int id) {
        List<String> out = new ArrayList<>();
        for (Object o : p.getPackets()) {
            PacketContainer c = PacketContainer.fromPacket(o);
            // The destroy packet's a field holds an array of ids; a match anywhere in it counts.
            if (o instanceof PacketPlayOutEntityDestroy) {
                if (Arrays.stream(((PacketPlayOutEntityDestroy) o).a).anyMatch(i -> i == id))
                    out.add("destroy");
            } else if (o instanceof PacketPlayOutSpawnEntity) {
                // For the spawn packet, field a is the entity id.
                if (((Integer) field(o, "a")) == id)
                    out.add("spawn");
            } else if (o instanceof PacketPlayOutEntityEquipment && (Integer) field(o, "a") == id) {
                // The first slot pair in the equipment list b gives the item. Reading through
                // getOrCreateTag means an item with no tag reads CustomModelData 0. The red suffix
                // is added only when CustomPotionColor equals exactly the number in the check.
                ItemStack item = (ItemStack) ((Pair<?, ?>) ((List<?>) field(o, "b")).get(0)).getSecond();
                NBTTagCompound tag = item.getOrCreateTag();
                out.add("equip " + item.getItem().getType() + " " + tag.getInt("CustomModelData") + (tag.getInt("CustomPotionColor") == 16744062 ? " red" : ""));
            } else if (c != null && c.getType() == PacketType.Play.Server.ENTITY_TELEPORT && c.getIntegers().read(0) == id + 1) {
                out.add("move " + c.getModifier().read(1));
            }
        }
        return out;
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test straight away.
            throw new AssertionError(e);
        }
    }

    @Test
    void modelIsSentAsPackets() {
        CraftPlayer p = server.join("Watcher");
        command(server.getConsoleSender(), "mythicmobs mobs spawn Ogre 1 " + world.getName() + ",2.5,4,2.5");
        LivingEntity ogre = (LivingEntity) world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).findFirst().orElseThrow();
        EntityInstance instance = EntityManager.getInstance().getInstanceOf(ogre);
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof ArmorStand), "no real stands");
        // The first id is the body's, the only part that gets drawn.
        int id = instance.getEntityIds()[0];
        // The expected CustomModelData is read from the loaded body bone, not written into the
        // test.
        int model = ((Bone) EntityManager.getInstance().getModel("test:ogre").model.bones.get("body")).getCustomModelData();
        TestServer.await(() -> about(p, id).contains("equip POTION " + model));
        // The spawn is the first packet about the part, before its equipment.
        assertEquals("spawn", about(p, id).get(0));
        // the part follows the entity (the stand rides a cloud, whose id follows the stand's)
        tp(ogre, 5.5, 4, 2.5, 0, 0);
        TestServer.await(() -> about(p, id).contains("move 5.5"));
        // hit: the red model
        fire(new EntityDamageByEntityEvent(p, ogre, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
        TestServer.await(() -> about(p, id).contains("equip POTION " + model + " red"));
        // beyond the view range the part is destroyed on the client, and spawned again on return
        tp(p, 90, 4, 2, 0, 0);
        TestServer.await(() -> about(p, id).contains("destroy"));
        tp(p, 2, 4, 2, 0, 0);
        // Passes only once a spawn arrives after the first destroy, that is, when the player has
        // come back within range.
        TestServer.await(() -> about(p, id).lastIndexOf("spawn") > about(p, id).indexOf("destroy"));
        // death: the model is removed from the client
        int destroyed = (int) about(p, id).stream().filter("destroy"::equals).count();
        run(() -> ogre.damage(100, p));
        TestServer.await(() -> about(p, id).stream().filter("destroy"::equals).count() > destroyed);
    }
}
