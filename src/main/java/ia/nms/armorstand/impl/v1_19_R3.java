/*
 * Shows a model item to players through packets alone: an armor stand built here rides an
 * invisible area-effect cloud, and the stand's equipment slot holds the model item. The spawn
 * paths send spawn and metadata packets for both entities, then a mount packet, so the stand
 * follows the cloud. Movement teleports the cloud on every call and teleports the stand itself
 * only on a full sync. Equipment packets are cached per model number in maps owned by
 * EntityDisplay. Pose and fire flags go out as metadata built from the stand's own data-watcher
 * entries, which are changed in place. Each packet is sent either as a ProtocolLib container
 * reused across viewers or as hand-serialized bytes, depending on Config.sendRawPackets and a
 * per-viewer protocol check.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import dev.lone.itemsadder.Main;

import ia.equipment.Config;
import ia.equipment.EntityManager;
import ia.equipment.Position;
import ia.equipment.Viewer;
import ia.nms.armorstand.EntityDisplay;
import item.PacketSender;
import ia.nms.packet.PacketSenderRegistry;
import ia.nms.reflection.Reflection;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.core.Vector3f;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutMount;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAreaEffectCloud;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class v1_19_R3 extends EntityDisplay {

    /**
     * Server-side stand whose id, data watcher, yaw and attributes feed every packet built here;
     * its starting coordinates are captured once in armorStandPosition.
     */
    private final EntityArmorStand armorStand;
    // The armor stand rides this invisible cloud
    private final EntityAreaEffectCloud cloud;

    /**
     * Built once with both ids, so hideFrom removes the stand and the cloud with a single packet.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;

    /**
     * Single-element lists wrapping offsetItem and flagsItem; handing one to sendMetadata sends
     * just that entry instead of the whole watcher.
     */
    private final List<DataWatcher.Item<?>> offsetValues;
    private final List<DataWatcher.Item<?>> flagValues;

    /**
     * Live entries taken from the stand's data-watcher map, so writing to them also changes the
     * full metadata read in sendSpawn and showTo.
     */
    private final DataWatcher.Item<Vector3f> offsetItem;
    private final DataWatcher.Item<Byte> flagsItem;

    /**
     * Decides both which pose entry offsetItem refers to and which slot the model item occupies in
     * every equipment packet.
     */
    private final EnumItemSlot itemSlot;

    /**
     * The flag b is passed to EntityDisplay unchanged, while invisible is applied to the stand
     * only.
     */
    public v1_19_R3(Location location, EquipmentSlot slot, boolean b, boolean invisible) {
        super(location, b);

        WorldServer nmsWorld = ((CraftWorld) location.getWorld()).getHandle();

        armorStand = new EntityArmorStand(nmsWorld, location.getX(), location.getY(), location.getZ());
        this.armorStandPosition = new Position(armorStand.de().c, armorStand.de().d, armorStand.de().e);
        this.armorStandId = armorStand.af();
        armorStand.e(true);
        armorStand.n(false);
        armorStand.j(true);
        armorStand.s(true);
        armorStand.u(invisible);
        armorStand.f(0.0f);
        armorStand.e(0.0f);

        cloud = new EntityAreaEffectCloud(nmsWorld, location.getX(), location.getY(), location.getZ());
        this.cloudId = cloud.af();
        this.cloudPosition = new Position(cloud.de().c, cloud.de().d, cloud.de().e);
        cloud.ag = Integer.MIN_VALUE;
        cloud.b(-1);
        cloud.d(Integer.MIN_VALUE);
        cloud.a(0.0f);
        cloud.a(new Color(0, 0, 0, 0).getRGB());
        cloud.j(true);
        this.areaCloudRadius = cloud.bv();

        // Four separate copies are needed because updatePositionsFor sends the Self pair to the
        // wearing player and the Others pair to everyone else, so the two must be able to hold
        // different values.
        cloudPositionForSelf = cloudPosition.copy();
        armorStandPositionForSelf = armorStandPosition.copy();
        cloudPositionForOthers = cloudPosition.copy();
        armorStandPositionForOthers = armorStandPosition.copy();

        destroyPacket = new PacketPlayOutEntityDestroy(armorStand.af(), cloud.af());

        itemSlot = EnumItemSlot.a(PacketSender.slotName(slot));

        // Reads the watcher's private id-to-entry map by reflection, locating the field by its
        // Int2ObjectMap type, so that the entry objects themselves can be mutated later.
        Int2ObjectMap<DataWatcher.Item<?>> dataItems = (Int2ObjectMap<DataWatcher.Item<?>>) Reflection.getValue(Reflection.findField(DataWatcher.class, Int2ObjectMap.class), armorStand.aj());
        // When itemSlot is EnumItemSlot.a the offset is the entry keyed by bF's id, otherwise the
        // entry keyed by bC's id; entry 0 is the byte whose bit 0x01 sendFlags toggles.
        offsetItem = (DataWatcher.Item<Vector3f>) dataItems.get(itemSlot == EnumItemSlot.a ? EntityArmorStand.bF.a() : EntityArmorStand.bC.a());
        flagsItem = (DataWatcher.Item<Byte>) dataItems.get(0);

        offsetValues = Lists.newArrayList(offsetItem);
        flagValues = Lists.newArrayList(flagsItem);
    }

    @Override
    public int getId() {
        return armorStand.af();
    }

    @Override
    public Vector getPosition() {
        return new Vector(armorStand.cb.b(), armorStand.cb.c(), armorStand.cb.d());
    }

    @Override
    public void setPose(float x, float y, float z) {
        // Compares exact floats against the current entry; an identical pose returns early and
        // leaves poseChanged untouched, so calling setPose(10, 0, 0) twice marks only the first
        // call as a change for sendPose.
        Vector3f old = (Vector3f) offsetItem.b();

        if (old.b() == x && old.c() == y && old.d() == z) return;

        offsetItem.a(new Vector3f(x, y, z));
        poseChanged = true;
    }

    @Override
    public boolean setYaw(float scale) {
        // Always returns true once the base bookkeeping has run; aV is also the value the spawn
        // paths pass as yaw.
        super.setYaw(scale);

        armorStand.aV = scale;
        armorStand.f(scale);

        return true;
    }

    /**
     * Uses the entity's own fields for everything except position and yaw, so the stored Position,
     * not the entity's current coordinates, decides where clients place it; yaw fills the
     * constructor's last argument and the data argument is 0.
     */
    private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Position pos, double yaw) {
        return new PacketPlayOutSpawnEntity(
                entity.af(),
                entity.cs(),
                pos.x,
                pos.y,
                pos.z,
                entity.dy(),
                entity.dw(),
                entity.ae(),
                0,
                entity.dj(),
                yaw
        );
    }

    @Override
    public void sendSpawn(List<Viewer> viewers) {
        // Writes the current offset back through the stand before its watcher is read for spawn
        // metadata, keeping the spawned pose in step with the last setPose.
        if (itemSlot == EnumItemSlot.a) armorStand.d((Vector3f) offsetItem.b());
        else armorStand.a((Vector3f) offsetItem.b());

        PacketPlayOutSpawnEntity spawn = createSpawnPacket(armorStand, armorStandPosition, armorStand.aV);
        PacketPlayOutEntityMetadata spawnMeta = new PacketPlayOutEntityMetadata(armorStand.af(), armorStand.aj().c());

        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(cloud, cloudPosition, 0);
        PacketPlayOutEntityMetadata cloudMeta = new PacketPlayOutEntityMetadata(cloud.af(), cloud.aj().c());

        // Setting the passenger list directly lets PacketPlayOutMount name the stand as the
        // cloud's rider; mount is sent last so both entities exist on the client first.
        cloud.r = ImmutableList.of(armorStand);
        PacketPlayOutMount mount = new PacketPlayOutMount(cloud);

        Viewer viewer;

        // Viewers that are not ready receive nothing from this call and are not queued for a later
        // send.
        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);

            if (viewer.isReady()) {
                sendPacket(viewer.player, spawn);
                sendPacket(viewer.player, spawnMeta);
                sendPacket(viewer.player, cloudSpawn);
                sendPacket(viewer.player, cloudMeta);
                sendPacket(viewer.player, mount);
            }
        }
    }

    @Override
    public void showTo(Viewer viewer) {
        // Same packet sequence as sendSpawn, but for one viewer and without an isReady check.
        if (itemSlot == EnumItemSlot.a) {
            armorStand.d(offsetItem.b());
        } else {
            armorStand.a(offsetItem.b());
        }

        PacketPlayOutSpawnEntity spawnPacket = createSpawnPacket(armorStand, armorStandPosition, armorStand.aV);
        PacketPlayOutEntityMetadata stand = new PacketPlayOutEntityMetadata(armorStand.af(), armorStand.aj().c());

        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(cloud, cloudPosition, 0);
        PacketPlayOutEntityMetadata particles = new PacketPlayOutEntityMetadata(cloud.af(), cloud.aj().c());

        sendPacket(viewer.player, spawnPacket);
        sendPacket(viewer.player, stand);

        sendPacket(viewer.player, cloudSpawn);
        sendPacket(viewer.player, particles);

        cloud.r = ImmutableList.of(armorStand);
        PacketPlayOutMount mount = new PacketPlayOutMount(cloud);
        sendPacket(viewer.player, mount);
    }

    @Override
    public void hideFrom(Viewer viewer) {
        sendPacket(viewer.player, destroyPacket);
    }

    @Override
    public void sendEquipment(List<Viewer> viewers, int model) {
        // The cached packet object is shared and sent unchanged to every ready viewer.
        PacketPlayOutEntityEquipment equipment = this.cachedEquipment(model);
        Viewer viewer;

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);
            if (viewer.isReady()) {
                sendPacket(viewer.player, equipment);
            }
        }
    }

    @Override
    public void sendEquipmentTo(Viewer viewer, int model) {
        PacketPlayOutEntityEquipment equipment = cachedEquipment(model);

        if (viewer.isReady()) {
            sendPacket(viewer.player, equipment);
        }
    }

    @Override
    public void sendHiddenEquipment(List<Viewer> viewers, int model) {
        // Uses the hidden cache, whose items are built with invisible set, so the stack gets the
        // fixed CustomPotionColor instead of potionColor.
        PacketPlayOutEntityEquipment equipment = this.cachedHiddenEquipment(model);
        Viewer viewer;

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);
            if (viewer.isReady()) {
                sendPacket(viewer.player, equipment);
            }

        }
    }

    @Override
    public void sendItem(Player player, List<Viewer> viewers, ItemStack item) {
        // Works on an NMS copy, so the caller's Bukkit item is not changed; when the copy has a
        // tag, the display lore and name, the attribute modifiers and the plugin data keys are
        // removed before the item is sent.
        net.minecraft.world.item.ItemStack stack = CraftItemStack.asNMSCopy(item);

        NBTTagCompound compound = stack.u();
        if (compound != null) {
            NBTTagCompound display = compound.p("display");

            display.r("Lore");
            display.r("Name");

            compound.r("AttributeModifiers");

            compound.r("PublicBukkitValues");
            compound.r("itemsadder");

            // When a player is given and the stack is Items.tp with a SkullOwner Id equal to that
            // player's UUID, the method returns and nothing is sent to any viewer.
            if (player != null && stack.a(Items.tp)) {
                NBTTagCompound skullOwner = stack.b("SkullOwner");
                if (skullOwner != null && skullOwner.b("Id") && player.getUniqueId().equals(skullOwner.a("Id"))) return;
            }
        }

        // The packet carries only the itemSlot pair.
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList<>();
        equipment.add(new Pair<>(itemSlot, stack));

        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.af(), equipment);

        Viewer viewer;

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);
            if (viewer.isReady()) {
                sendPacket(viewer.player, packet);
            }
        }
    }

    private net.minecraft.world.item.ItemStack createItemStack(int model, boolean invisible) {
        if (model == -1) return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));

        net.minecraft.world.item.ItemStack stack;

        if (usePlayerSkin && playerSkin != null) {
            stack = CraftItemStack.asNMSCopy(EntityDisplay.createSkull(playerSkin));
        } else {
            stack = new net.minecraft.world.item.ItemStack(Items.rr, 1);

            stack.v().a("CustomModelData", model);

            if (invisible) stack.v().a("CustomPotionColor", 16744062);
            else stack.v().a("CustomPotionColor", potionColor);

            if (enchanted) stack.a(Enchantments.n, 1);
        }

        stack.v().a("CustomModelData", model);

        return stack;
    }

    /**
     * Hidden and visible packets use separate maps keyed by model, so model 5 can have one of
     * each; a cached packet keeps the stack built on the first request for that model, whatever
     * potionColor, enchanted or the skin hold later.
     */
    private PacketPlayOutEntityEquipment cachedHiddenEquipment(int model) {
        PacketPlayOutEntityEquipment equipment = hiddenEquipmentCache.get(model);
        if (equipment == null) {
            net.minecraft.world.item.ItemStack stack = createItemStack(model, true);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
            list.add(new Pair<>(itemSlot, stack));

            equipment = new PacketPlayOutEntityEquipment(armorStand.af(), list);

            hiddenEquipmentCache.put(model, equipment);
        }

        return equipment;
    }

    private PacketPlayOutEntityEquipment cachedEquipment(int model) {
        PacketPlayOutEntityEquipment equipment = equipmentCache.get(model);

        if (equipment == null) {
            net.minecraft.world.item.ItemStack stack = createItemStack(model, false);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
            list.add(new Pair<>(itemSlot, stack));

            equipment = new PacketPlayOutEntityEquipment(armorStand.af(), list);

            equipmentCache.put(model, equipment);
        }

        return equipment;
    }

    @Override
    public void sendPose(List<Viewer> viewers) {
        // Skips when there are no viewers or no pose change, unless forceSend is set; poseChanged
        // is cleared even if every viewer was skipped for not being ready.
        if (!forceSend && (viewers.size() == 0 || !poseChanged)) {
            return;
        }

        sendMetadata(viewers, offsetValues);

        poseChanged = false;
    }

    @Override
    public void sendMovement(boolean isSelf, LivingEntity self, List<Viewer> viewers) {
        // Same gating as sendPose, using positionChanged; the wearer's own display goes to
        // updatePositionsFor, which keeps separate positions per audience.
        if (!forceSend && (viewers.size() == 0 || !positionChanged)) {
            return;
        }

        if (isSelf) {
            updatePositionsFor(self, viewers);
            return;
        }

        boolean updateHead = false;

        // A full sync happens on every 100th tick or when the yaw differs from lastYaw; for
        // example, tickCount 300 gives 300 % 100 == 0. Only a full sync also teleports the stand
        // itself with its body yaw.
        boolean fullSync = EntityManager.tickCount % 100 == 0 || lastYaw != location.getYaw();

        Viewer viewer;

        byte bodyYaw = encodeYaw(location.getYaw());

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);
            if (!viewer.isReady() || !viewer.shouldSendPosition()) continue;

            // The ProtocolLib path is taken when raw packets are off, or when hasViaVersion is set
            // and the viewer passes hasProtocol for SharedConstants.c(); in every other case the
            // bytes are serialized by hand.
            if (!Config.sendRawPackets || (Main.hasViaVersion && viewer.hasProtocol(SharedConstants.c()))) {
                // updateHead makes the shared containers be filled only once per call; every later
                // viewer on this path gets the same objects.
                if (!updateHead) {
                    if (this.teleportPacket == null) {
                        this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        teleportPacket.getModifier().write(0, cloudId);
                    }

                    teleportPacket.getModifier().write(1, cloudPosition.x);
                    teleportPacket.getModifier().write(2, cloudPosition.y);
                    teleportPacket.getModifier().write(3, cloudPosition.z);

                    // Cloud teleports always carry zero angles and a false flag; only the stand's
                    // full-sync packet carries bodyYaw.
                    teleportPacket.getModifier().write(4, (byte) 0);
                    teleportPacket.getModifier().write(5, (byte) 0);
                    teleportPacket.getModifier().write(6, false);

                    if (fullSync) {
                        if (armorStandTeleportPacket == null) {
                            armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                            armorStandTeleportPacket.getModifier().write(0, armorStandId);
                        }

                        armorStandTeleportPacket.getModifier().write(1, armorStandPosition.x);
                        armorStandTeleportPacket.getModifier().write(2, armorStandPosition.y);
                        armorStandTeleportPacket.getModifier().write(3, armorStandPosition.z);

                        armorStandTeleportPacket.getModifier().write(4, bodyYaw);
                        armorStandTeleportPacket.getModifier().write(5, (byte) 0);
                        armorStandTeleportPacket.getModifier().write(6, false);
                    }

                    updateHead = true;
                }

                sendPacket(viewer.player, this.teleportPacket);
                if (fullSync) sendPacket(viewer.player, armorStandTeleportPacket);
            } else {
                sendTeleportRaw(bodyYaw, fullSync, viewer.player, cloudPosition, armorStandPosition);
            }
        }

        lastYaw = bodyYaw;
        positionChanged = false;
    }

    /**
     * updatePositions refreshes the Self and Others positions first. Because one container is
     * shared, it is rewritten whenever the audience switches: with viewers [A, self, B], A
     * triggers an Others write, self a Self write that resets updateHead, and B writes Others
     * again.
     */
    public void updatePositionsFor(LivingEntity self, List<Viewer> viewers) {
        updatePositions();

        boolean updateHead = false;

        // Unlike sendMovement, a full sync here depends only on the tick count, not on a yaw
        // change.
        boolean fullSync = EntityManager.tickCount % 100 == 0;

        Viewer viewer;

        byte bodyYaw = encodeYaw(location.getYaw());

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);

            if (!viewer.isReady() || !viewer.shouldSendPosition()) continue;

            boolean isViewer = viewer.player == self;

            if (!Config.sendRawPackets || (Main.hasViaVersion && viewer.hasProtocol(SharedConstants.c()))) {

                if (this.teleportPacket == null) {
                    this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    teleportPacket.getModifier().write(0, cloudId);
                }

                // The stand's container is created only on a full-sync tick, and
                // updateTeleportPackets writes to it only on such ticks as well.
                if (armorStandTeleportPacket == null && fullSync) {
                    armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    armorStandTeleportPacket.getModifier().write(0, armorStandId);
                }

                if (isViewer) {
                    updateTeleportPackets(cloudPositionForSelf, armorStandPositionForSelf);
                    updateHead = false;
                } else if (!updateHead) {
                    updateTeleportPackets(cloudPositionForOthers, armorStandPositionForOthers);
                    updateHead = true;
                }

                sendPacket(viewer.player, this.teleportPacket);
                if (fullSync) sendPacket(viewer.player, armorStandTeleportPacket);
            } else {
                if (isViewer) {
                    sendTeleportRaw(bodyYaw, fullSync, viewer.player, cloudPositionForSelf, armorStandPositionForSelf);
                } else {
                    sendTeleportRaw(bodyYaw, fullSync, viewer.player, cloudPositionForOthers, armorStandPositionForOthers);
                }
            }
        }

        positionChanged = false;
    }


    /**
     * Recomputes fullSync from tickCount, which matches the caller's value within the same tick;
     * the cloud container only gets coordinates here because its id and angles were set elsewhere.
     */
    private void updateTeleportPackets(Position head, Position body) {
        boolean fullSync = EntityManager.tickCount % 100 == 0;

        teleportPacket.getModifier().write(1, head.x);
        teleportPacket.getModifier().write(2, head.y);
        teleportPacket.getModifier().write(3, head.z);

        if (fullSync) {
            armorStandTeleportPacket.getModifier().write(1, body.x);
            armorStandTeleportPacket.getModifier().write(2, body.y);
            armorStandTeleportPacket.getModifier().write(3, body.z);

            armorStandTeleportPacket.getModifier().write(4, encodeYaw(location.getYaw()));
        }
    }

    /**
     * Mirrors the container fields byte by byte: packet id, entity id, three doubles, two zero
     * angle bytes and a false flag. The netty buffer starts at 30 bytes and grows as needed, and
     * the stand packet follows only when b is true, carrying bodyYaw.
     */
    private void sendTeleportRaw(byte bodyYaw, boolean b, Player p, Position head, Position body) {
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));

        serializer.writeByte(104); // ENTITY_TELEPORT PACKET

        serializer.d(cloudId);

        serializer.writeDouble(head.x);
        serializer.writeDouble(head.y);
        serializer.writeDouble(head.z);

        serializer.writeByte((byte) 0);
        serializer.writeByte((byte) 0);
        serializer.writeBoolean(false);

        PacketSenderRegistry.sendSerialized(p, serializer);

        if (b) {
            serializer = new PacketDataSerializer(Unpooled.buffer(30));

            serializer.writeByte(104); // ENTITY_TELEPORT PACKET

            serializer.d(armorStandId);

            serializer.writeDouble(body.x);
            serializer.writeDouble(body.y);
            serializer.writeDouble(body.z);

            serializer.writeByte(bodyYaw);
            serializer.writeByte((byte) 0);
            serializer.writeBoolean(false);

            PacketSenderRegistry.sendSerialized(p, serializer);
        }
    }

    @Override
    public void sendFlags(List<Viewer> viewers) {
        // Only bit 0x01 of entry 0 changes and the other bits are kept: 0x20 with onFire becomes
        // 0x21, and turns back to 0x20 once onFire is false. The flags are sent on every call,
        // whether or not they changed.
        if (viewers.size() == 0) return;

        if (onFire) {
            flagsItem.a((byte) (flagsItem.b() | 0x01));
        } else {
            flagsItem.a((byte) (flagsItem.b() & ~0x01));
        }

        sendMetadata(viewers, flagValues);
    }

    /**
     * On the container path, the values are converted once per call, on the first eligible viewer,
     * and the same container goes to the rest; the raw path converts and serializes again for each
     * viewer.
     */
    private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> values) {
        Viewer viewer;

        boolean send = false;

        for (int i = 0; i < viewers.size(); i++) {
            viewer = viewers.get(i);
            if (!viewer.isReady() || !viewer.shouldSendMetadata()) continue;

            if (!Config.sendRawPackets || (Main.hasViaVersion && viewer.hasProtocol(SharedConstants.c()))) {
                if (metadataPacket == null) {
                    metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                    metadataPacket.getModifier().write(0, armorStandId);
                }

                if (!send) {
                    metadataPacket.getModifier().write(1, toDataValues(values));
                    send = true;
                }

                sendPacket(viewer.player, metadataPacket);
            } else {
                PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));

                serializer.writeByte(82); // ENTITY_METADATA PACKET
                serializer.d(armorStandId);

                writeMetadata(toDataValues(values), serializer);

                PacketSenderRegistry.sendSerialized(viewer.player, serializer);
            }
        }
    }

    /**
     * Each value serializes itself in list order, and the trailing byte 255 marks the end of the
     * list.
     */
    public static void writeMetadata(List<DataWatcher.b<?>> value, PacketDataSerializer serializer) {
        Iterator<DataWatcher.b<?>> iterator = value.iterator();

        while (iterator.hasNext()) {
            DataWatcher.b<?> datavalue = iterator.next();
            datavalue.a(serializer);
        }

        serializer.writeByte(255);
    }

    /**
     * Returns a new list with one e() value per entry, and an empty list rather than null for
     * empty input.
     */
    public List<DataWatcher.b<?>> toDataValues(List<DataWatcher.Item<?>> entries) {
        List<DataWatcher.b<?>> list = null;

        for (int i = 0, len = entries.size(); i < len; ++i) {
            DataWatcher.Item<?> datawatcher_b = entries.get(i);

            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(datawatcher_b.e());
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    @Override
    public void sendAttributes(Player p) {
        // Sets the stand's GenericAttributes.a instance to 1.0 before the packet is built from the
        // stand's attribute set, so the packet carries that value.
        armorStand.a(GenericAttributes.a).a(1.0);
        sendPacket(p, new PacketPlayOutUpdateAttributes(armorStandId, armorStand.eI().b()));
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        // Objects that are not an NMS Packet fail the cast with a ClassCastException.
        sendPacket(player, (Packet<?>) packet);
    }

    public void sendPacket(Player player, Packet<?> packet) {
        // When the player's handle has no connection, the packet is dropped without any error.
        ServerPlayerConnection connection = ((CraftPlayer) player).getHandle().b;

        if (connection != null) {
            connection.a(packet);
        }
    }
}
