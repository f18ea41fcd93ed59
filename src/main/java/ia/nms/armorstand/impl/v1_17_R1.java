/*
 * Shows a client-side display: an invisible armor stand that carries one equipment item, mounted
 * on an invisible area-effect cloud, with every change pushed to viewers as packets. The
 * constructor builds both entities against the player's world, keeps live references to the armor
 * stand's pose and flag watcher entries, and prepares a reusable destroy packet. Viewers first get
 * spawn, metadata and mount packets, then equipment, pose, flag and movement updates. Those
 * updates are gated by the poseChanged and positionChanged flags, reuse lazily created ProtocolLib
 * containers, and go through either raw byte serialization or ProtocolLib, chosen per viewer by
 * Settings.useRawPackets and a ViaVersion protocol check.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import dev.lone.itemsadder.Main;

import ia.equipment.EntityManager;
import ia.equipment.Position;
import ia.equipment.Settings;
import ia.equipment.Viewer;
import ia.nms.reflection.Reflection;
import ia.nms.armorstand.EntityDisplay;
import item.PacketSender;
import ia.nms.packet.PacketSenderRegistry;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.awt.Color;
import java.util.ArrayList;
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
import net.minecraft.network.syncher.DataWatcherObject;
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
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class v1_17_R1
extends EntityDisplay {
    /**
     * Built once from both entity ids and reused for every hideFrom call, so one packet removes
     * the armor stand and the cloud together.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * One-element lists passed to sendMetadata, so pose and flag updates carry only their own
     * watcher entry instead of the full watcher.
     */
    private final ImmutableList poseList;
    private final ImmutableList flagsList;
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Entry taken straight from the armor stand's watcher in the constructor; setPose compares
     * against it and hands it new values, and showTo or sendSpawn later send the whole watcher
     * with it.
     */
    private final DataWatcher.Item poseItem;
    private final DataWatcher.Item flagsItem;
    private final EnumItemSlot slot;

    /**
     * Both entities start at the given location; the armor stand is made invisible, gravity-free,
     * name-hidden and marker-or-not as requested, and the cloud gets no duration, zero radius, a
     * fully transparent color and invisibility.
     */
    public v1_17_R1(Location location, EquipmentSlot slot, boolean glowing, boolean marker) {
        super(location, glowing);
        WorldServer level = ((CraftWorld) location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(level, location.getX(), location.getY(), location.getZ());
        this.armorStandPosition = new Position(this.armorStand.getPositionVector().b, this.armorStand.getPositionVector().c, this.armorStand.getPositionVector().d);
        this.armorStandId = this.armorStand.getId();
        this.armorStand.setNoGravity(true);
        this.armorStand.setCustomNameVisible(false);
        this.armorStand.setInvisible(true);
        this.armorStand.setBasePlate(true);
        this.armorStand.setMarker(marker);
        this.armorStand.setYRot(0.0f);
        this.armorStand.setXRot(0.0f);
        this.areaCloud = new EntityAreaEffectCloud(level, location.getX(), location.getY(), location.getZ());
        this.cloudId = this.areaCloud.getId();
        this.cloudPosition = new Position(this.areaCloud.getPositionVector().b, this.areaCloud.getPositionVector().c, this.areaCloud.getPositionVector().d);
        this.areaCloud.R = Integer.MIN_VALUE;
        this.areaCloud.setDuration(-1);
        this.areaCloud.setWaitTime(Integer.MIN_VALUE);
        this.areaCloud.setRadius(0.0f);
        this.areaCloud.setColor(new Color(0, 0, 0, 0).getRGB());
        this.areaCloud.setInvisible(true);
        this.areaCloudRadius = this.areaCloud.bl();
        // Four independent copies let the self and others positions drift from the base positions
        // and from each other during teleports without sharing one mutable Position.
        this.cloudPositionForSelf = this.cloudPosition.copy();
        this.armorStandPositionForSelf = this.armorStandPosition.copy();
        this.cloudPositionForOthers = this.cloudPosition.copy();
        this.armorStandPositionForOthers = this.armorStandPosition.copy();
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.getId(), this.areaCloud.getId()});
        // The Bukkit slot is turned into the NMS slot by name; every equipment packet below pairs
        // its item with this slot.
        this.slot = EnumItemSlot.fromName(PacketSender.slotName(slot));
        // Reads the watcher's private id-to-entry map by reflection, finding the field by its
        // type, so entries can be fetched by numeric id.
        Int2ObjectMap dataById = (Int2ObjectMap) Reflection.getValue(Reflection.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.getDataWatcher());
        // The pose entry depends on the slot: one slot value selects one armor stand pose entry,
        // every other slot selects the other, so the pose follows the part that holds the item.
        DataWatcherObject dataWatcherObject = this.slot == EnumItemSlot.a ? EntityArmorStand.bK : EntityArmorStand.bH;
        this.poseItem = (DataWatcher.Item) dataById.get(dataWatcherObject.a());
        // entry 0 is the entity's shared flags byte
        this.flagsItem = (DataWatcher.Item) dataById.get(0);
        this.poseList = ImmutableList.of(this.poseItem);
        this.flagsList = ImmutableList.of(this.flagsItem);
    }

    @Override
    public int getId() {
        return this.armorStand.getId();
    }

    @Override
    public Vector getPosition() {
        return new Vector(this.armorStand.cg.getX(), this.armorStand.cg.getY(), this.armorStand.cg.getZ());
    }

    @Override
    public void setPose(float x, float y, float z) {
        // Compares each component with the entry's current vector and only on a difference hands
        // it a new vector and sets poseChanged, so sendPose sends nothing for repeated equal
        // poses.
        Vector3f prev = (Vector3f) this.poseItem.b();
        if (prev.getX() != x || prev.getY() != y || prev.getZ() != z) {
            this.poseItem.a(new Vector3f(x, y, z));
            this.poseChanged = true;
        }
    }

    @Override
    public boolean setYaw(float yaw) {
        super.setYaw(yaw);
        this.armorStand.aZ = yaw;
        this.armorStand.setYRot(yaw);
        return true;
    }

    private PacketPlayOutSpawnEntity spawnPacket(Entity entity, Position pos) {
        // Uses the given Position instead of the entity's own coordinates, so the spawn places the
        // entity where this class tracks it; the entity data value is 0.
        return new PacketPlayOutSpawnEntity(entity.getId(), entity.getUniqueID(), pos.x, pos.y, pos.z, entity.getXRot(), entity.getYRot(), entity.getEntityType(), 0, entity.getMot());
    }

    @Override
    public void sendSpawn(List viewers) {
        PacketPlayOutSpawnEntity armorStandSpawn = this.spawnPacket(this.armorStand, this.armorStandPosition);
        // The true argument asks for every watcher value, not only changed ones, so a new viewer
        // also gets the pose, invisibility and flags.
        PacketPlayOutEntityMetadata armorStandMeta = new PacketPlayOutEntityMetadata(this.armorStand.getId(), this.armorStand.getDataWatcher(), true);
        PacketPlayOutSpawnEntity cloudSpawn = this.spawnPacket(this.areaCloud, this.cloudPosition);
        PacketPlayOutEntityMetadata cloudMeta = new PacketPlayOutEntityMetadata(this.areaCloud.getId(), this.areaCloud.getDataWatcher(), true);
        // The cloud's passenger list is set to the armor stand before the mount packet is built
        // from the cloud; the mount is sent last, after both entities have been spawned for the
        // viewer.
        this.areaCloud.at = ImmutableList.of(this.armorStand);
        PacketPlayOutMount attach = new PacketPlayOutMount((Entity) this.areaCloud);
        // The five packets are built once and sent to each online viewer in the same order;
        // offline viewers are skipped.
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline()) continue;
            this.sendPacket(viewer.player, armorStandSpawn);
            this.sendPacket(viewer.player, armorStandMeta);
            this.sendPacket(viewer.player, cloudSpawn);
            this.sendPacket(viewer.player, cloudMeta);
            this.sendPacket(viewer.player, attach);
        }
    }

    @Override
    public void showTo(Viewer viewer) {
        PacketPlayOutSpawnEntity armorStandSpawn = this.spawnPacket(this.armorStand, this.armorStandPosition);
        PacketPlayOutEntityMetadata armorStandMeta = new PacketPlayOutEntityMetadata(this.armorStand.getId(), this.armorStand.getDataWatcher(), true);
        PacketPlayOutSpawnEntity cloudSpawn = this.spawnPacket(this.areaCloud, this.cloudPosition);
        PacketPlayOutEntityMetadata cloudMeta = new PacketPlayOutEntityMetadata(this.areaCloud.getId(), this.areaCloud.getDataWatcher(), true);
        this.sendPacket(viewer.player, armorStandSpawn);
        this.sendPacket(viewer.player, armorStandMeta);
        this.sendPacket(viewer.player, cloudSpawn);
        this.sendPacket(viewer.player, cloudMeta);
        this.areaCloud.at = ImmutableList.of(this.armorStand);
        this.sendPacket(viewer.player, new PacketPlayOutMount((Entity) this.areaCloud));
    }

    @Override
    public void hideFrom(Viewer viewer) {
        this.sendPacket(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendEquipment(List viewers, int customModel) {
        PacketPlayOutEntityEquipment armorStandEquipment = this.cachedEquipment(customModel);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline()) continue;
            this.sendPacket(viewer.player, armorStandEquipment);
        }
    }

    @Override
    public void sendEquipmentTo(Viewer viewer, int customModel) {
        PacketPlayOutEntityEquipment armorStandEquipment = this.cachedEquipment(customModel);
        if (viewer.isOnline()) {
            this.sendPacket(viewer.player, armorStandEquipment);
        }
    }

    @Override
    public void sendHiddenEquipment(List viewers, int customModel) {
        PacketPlayOutEntityEquipment armorStandEquipment = this.cachedHiddenEquipment(customModel);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline()) continue;
            this.sendPacket(viewer.player, armorStandEquipment);
        }
    }

    @Override
    public void sendItem(Player player, List viewers, ItemStack itemStack) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy((ItemStack) itemStack);
        NBTTagCompound nbtCompound = nmsItem.getTag();
        if (nbtCompound != null) {
            NBTTagCompound displayTag = nbtCompound.getCompound("display");
            displayTag.remove("Lore");
            displayTag.remove("Name");
            nbtCompound.remove("AttributeModifiers");
            nbtCompound.remove("PublicBukkitValues");
            nbtCompound.remove("itemsadder");
            // For an item matching that item type whose SkullOwner Id equals the given player's
            // UUID, the method returns and no viewer gets a packet; a null player skips this
            // check.
            if (player != null && nmsItem.a(Items.rt)) {
                NBTTagCompound skullTag = nmsItem.b("SkullOwner");
                if (skullTag != null && skullTag.b("Id") && player.getUniqueId().equals(skullTag.a("Id"))) {
                    return;
                }
            }
        }
        // Unlike the cached equipment methods, this packet is rebuilt on every call because the
        // item comes from the caller.
        ArrayList<Pair> list = new ArrayList<Pair>();
        list.add(new Pair((Object) this.slot, (Object) nmsItem));
        PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(this.armorStand.getId(), list);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline()) continue;
            this.sendPacket(viewer.player, equipmentPacket);
        }
    }

    /**
     * Builds the item for a model number; hideRealPart only changes the potion color used, so
     * hidden and shown items differ in color alone.
     */
    private net.minecraft.world.item.ItemStack buildItem(int customModel, boolean hideRealPart) {
        net.minecraft.world.item.ItemStack nmsItem;
        // A model number of -1 yields an air item, which clears the slot for viewers.
        if (customModel == -1) {
            return CraftItemStack.asNMSCopy((ItemStack) new ItemStack(Material.AIR));
        }
        // With usePlayerSkin set and a skin present, a skull with that skin replaces the
        // potion-colored item, and no color or enchantment is applied.
        if (this.usePlayerSkin && this.playerSkin != null) {
            nmsItem = CraftItemStack.asNMSCopy((ItemStack) EntityDisplay.createSkull(this.playerSkin));
        } else {
            nmsItem = new net.minecraft.world.item.ItemStack(Items.pF, 1);
            nmsItem.getOrCreateTag().setInt("CustomModelData", customModel);
            // A hidden item always uses the fixed color constant, whatever potionColor holds;
            // otherwise the instance's potionColor is used.
            if (hideRealPart) {
                nmsItem.getOrCreateTag().setInt("CustomPotionColor", 16744062);
            } else {
                nmsItem.getOrCreateTag().setInt("CustomPotionColor", this.potionColor);
            }
            if (this.enchanted) {
                nmsItem.addEnchantment(Enchantments.m, 1);
            }
        }
        // Set again after both branches so the skull item also carries the model number.
        nmsItem.getOrCreateTag().setInt("CustomModelData", customModel);
        return nmsItem;
    }

    /**
     * Packets are cached per model number and never rebuilt, so later changes to the skin,
     * potionColor or enchanted flag do not reach a model number that is already cached.
     */
    private PacketPlayOutEntityEquipment cachedHiddenEquipment(int customModel) {
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment) this.hiddenEquipmentCache.get(customModel);
        if (packet == null) {
            net.minecraft.world.item.ItemStack nmsItem = this.buildItem(customModel, true);
            ArrayList<Pair> list = new ArrayList<Pair>();
            list.add(new Pair((Object) this.slot, (Object) nmsItem));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.getId(), list);
            this.hiddenEquipmentCache.put(customModel, packet);
        }
        return packet;
    }

    /**
     * Kept apart from the hidden cache because the same model number builds a different item when
     * hideRealPart is true.
     */
    private PacketPlayOutEntityEquipment cachedEquipment(int customModel) {
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment) this.equipmentCache.get(customModel);
        if (packet == null) {
            net.minecraft.world.item.ItemStack nmsItem = this.buildItem(customModel, false);
            ArrayList<Pair> list = new ArrayList<Pair>();
            list.add(new Pair((Object) this.slot, (Object) nmsItem));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.getId(), list);
            this.equipmentCache.put(customModel, packet);
        }
        return packet;
    }

    @Override
    public void sendPose(List viewers) {
        // Sends only when forced, or when there are viewers and the pose changed; with forceSend
        // and no viewers the loop in sendMetadata runs zero times.
        if (!this.forceSend && (viewers.size() == 0 || !this.poseChanged)) {
            return;
        }
        this.sendMetadata(viewers, this.poseList);
        // Cleared only after a send, so a pose change made while no viewers exist is sent once
        // viewers appear.
        this.poseChanged = false;
    }

    @Override
    public void sendMovement(boolean sendHere, LivingEntity target, List viewers) {
        // Same gate as sendPose, using positionChanged.
        if (!this.forceSend && (viewers.size() == 0 || !this.positionChanged)) {
            return;
        }
        // When sendHere is set, sendTeleport takes over and may send different positions to the
        // target and to others; this method then returns at once.
        if (sendHere) {
            this.sendTeleport(target, viewers);
            return;
        }
        boolean headSet = false;
        // The armor stand teleport is sent every hundredth tick or when lastYaw differs from the
        // location's yaw; for example tickCount 300 gives true and tickCount 301 depends only on
        // the yaw comparison.
        boolean changeHeadPos = EntityManager.tickCount % 100 == 0 || this.lastYaw != this.location.getYaw();
        byte encodedYaw = encodeYaw(this.location.getYaw());
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline() || !viewer.canSeeMovement()) continue;
            // Raw bytes are used when raw packets are enabled and either ViaVersion is absent or
            // the viewer fails the protocol check; otherwise the shared ProtocolLib container is
            // used.
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.hasProtocol(SharedConstants.c()))) {
                this.sendRawTeleport(encodedYaw, changeHeadPos, viewer.player, this.cloudPosition, this.armorStandPosition);
                continue;
            }
            // The shared containers are filled once per call with the base positions and then sent
            // unchanged to every ProtocolLib viewer.
            if (!headSet) {
                headSet = true;
                if (this.teleportPacket == null) {
                    this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.teleportPacket.getModifier().write(0, (Object) this.cloudId);
                }
                this.teleportPacket.getModifier().write(1, (Object) this.cloudPosition.x);
                this.teleportPacket.getModifier().write(2, (Object) this.cloudPosition.y);
                this.teleportPacket.getModifier().write(3, (Object) this.cloudPosition.z);
                // Both angles of the cloud are written as 0 and onGround as false; only the armor
                // stand teleport carries the encoded yaw.
                this.teleportPacket.getModifier().write(4, (byte) 0);
                this.teleportPacket.getModifier().write(5, (byte) 0);
                this.teleportPacket.getModifier().write(6, (Object) false);
                if (changeHeadPos) {
                    if (this.armorStandTeleportPacket == null) {
                        this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.armorStandTeleportPacket.getModifier().write(0, (Object) this.armorStandId);
                    }
                    this.armorStandTeleportPacket.getModifier().write(1, (Object) this.armorStandPosition.x);
                    this.armorStandTeleportPacket.getModifier().write(2, (Object) this.armorStandPosition.y);
                    this.armorStandTeleportPacket.getModifier().write(3, (Object) this.armorStandPosition.z);
                    this.armorStandTeleportPacket.getModifier().write(4, (Object) encodedYaw);
                    this.armorStandTeleportPacket.getModifier().write(5, (byte) 0);
                    this.armorStandTeleportPacket.getModifier().write(6, (Object) false);
                }
            }
            this.sendPacket(viewer.player, this.teleportPacket);
            if (!changeHeadPos) continue;
            this.sendPacket(viewer.player, this.armorStandTeleportPacket);
        }
        // Both fields are updated even when every viewer was skipped, so the next call starts from
        // this yaw and a clean flag.
        this.lastYaw = encodedYaw;
        this.positionChanged = false;
    }

    /**
     * Sends the target player the self positions and every other viewer the others positions,
     * after updatePositions has recomputed both sets.
     */
    public void sendTeleport(LivingEntity target, List viewers) {
        boolean headSet;
        this.updatePositions();
        headSet = false;
        // Unlike sendMovement, a yaw change alone does not trigger the armor stand teleport here;
        // only every hundredth tick does.
        boolean changeHeadPos = EntityManager.tickCount % 100 == 0;
        byte encodedYaw = encodeYaw(this.location.getYaw());
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline() || !viewer.canSeeMovement()) continue;
            // Identity comparison with the target; a null target makes every viewer use the others
            // positions.
            boolean isMe = viewer.player == target;
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.hasProtocol(SharedConstants.c()))) {
                if (isMe) {
                    this.sendRawTeleport(encodedYaw, changeHeadPos, viewer.player, this.cloudPositionForSelf, this.armorStandPositionForSelf);
                    continue;
                }
                this.sendRawTeleport(encodedYaw, changeHeadPos, viewer.player, this.cloudPositionForOthers, this.armorStandPositionForOthers);
                continue;
            }
            // The containers are created lazily here too and shared with sendMovement;
            // armorStandTeleportPacket is guaranteed to exist before fillTeleport needs it,
            // because both check the same tick condition.
            if (this.teleportPacket == null) {
                this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                this.teleportPacket.getModifier().write(0, (Object) this.cloudId);
            }
            if (changeHeadPos) {
                if (this.armorStandTeleportPacket == null) {
                    this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.armorStandTeleportPacket.getModifier().write(0, (Object) this.armorStandId);
                }
            }
            if (isMe) {
                this.fillTeleport(this.cloudPositionForSelf, this.armorStandPositionForSelf);
                // the shared packet now holds the target's positions, so the next viewer must refill it
                headSet = false;
            } else if (!headSet) {
                this.fillTeleport(this.cloudPositionForOthers, this.armorStandPositionForOthers);
                headSet = true;
            }
            this.sendPacket(viewer.player, this.teleportPacket);
            if (!changeHeadPos) continue;
            this.sendPacket(viewer.player, this.armorStandTeleportPacket);
        }
        this.positionChanged = false;
    }

    /**
     * Rewrites only the coordinates, plus the armor stand yaw on every hundredth tick; angle and
     * onGround fields keep whatever was last written to the shared containers.
     */
    private void fillTeleport(Position cloudPosition, Position armorStandPosition) {
        boolean changeHeadPos = EntityManager.tickCount % 100 == 0;
        this.teleportPacket.getModifier().write(1, (Object) cloudPosition.x);
        this.teleportPacket.getModifier().write(2, (Object) cloudPosition.y);
        this.teleportPacket.getModifier().write(3, (Object) cloudPosition.z);
        if (changeHeadPos) {
            this.armorStandTeleportPacket.getModifier().write(1, (Object) armorStandPosition.x);
            this.armorStandTeleportPacket.getModifier().write(2, (Object) armorStandPosition.y);
            this.armorStandTeleportPacket.getModifier().write(3, (Object) armorStandPosition.z);
            this.armorStandTeleportPacket.getModifier().write(4, (Object) encodeYaw(this.location.getYaw()));
        }
    }

    /**
     * Serializes each teleport by hand and sends it at once for a single player; callers pass
     * either the base, self or others positions.
     */
    private void sendRawTeleport(byte encodedYaw, boolean changeHeadPos, Player player, Position cloudPositionForSelf, Position armorStandPositionForSelf) {
        // The buffer starts at 30 bytes; Netty buffers grow on demand, so this is only an initial
        // size.
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer((int) 30));
        serializer.writeByte(97);
        serializer.d(this.cloudId);
        serializer.writeDouble(cloudPositionForSelf.x);
        serializer.writeDouble(cloudPositionForSelf.y);
        serializer.writeDouble(cloudPositionForSelf.z);
        serializer.writeByte(0);
        serializer.writeByte(0);
        serializer.writeBoolean(false);
        PacketSenderRegistry.sendSerialized(player, serializer);
        // The armor stand teleport is a second, separate packet, sent only when changeHeadPos
        // holds; its fifth field carries the encoded yaw.
        if (changeHeadPos) {
            serializer = new PacketDataSerializer(Unpooled.buffer((int) 30));
            serializer.writeByte(97);
            serializer.d(this.armorStandId);
            serializer.writeDouble(armorStandPositionForSelf.x);
            serializer.writeDouble(armorStandPositionForSelf.y);
            serializer.writeDouble(armorStandPositionForSelf.z);
            serializer.writeByte(encodedYaw);
            serializer.writeByte(0);
            serializer.writeBoolean(false);
            PacketSenderRegistry.sendSerialized(player, serializer);
        }
    }

    @Override
    public void sendFlags(List viewers) {
        // No change tracking here: with any viewers the flags entry is resent on every call.
        if (viewers.size() == 0) {
            return;
        }
        // The lowest bit follows onFire; for example a stored value 0x20 becomes 0x21 when on
        // fire, and 0x21 & -2 gives back 0x20 when not.
        if (this.onFire) {
            this.flagsItem.a((Object) ((byte) (((Byte) this.flagsItem.b()).byteValue() | 1)));
        } else {
            this.flagsItem.a((Object) ((byte) (((Byte) this.flagsItem.b()).byteValue() & -2)));
        }
        this.sendMetadata(viewers, this.flagsList);
    }

    @Override
    public void sendAttributes(Player player) {
        // Sets that attribute to 1.0 on the armor stand and sends its attribute map to the single
        // player given, not to a viewer list.
        this.armorStand.getAttributeInstance(GenericAttributes.a).setValue(1.0);
        this.sendPacket(player, (Packet) new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.getAttributeMap().b()));
    }

    /**
     * Skips viewers that are offline or that cannot see metadata; raw viewers get a freshly
     * serialized packet each, and others share one container.
     */
    private void sendMetadata(List viewers, ImmutableList items) {
        boolean packetSet = false;
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isOnline() || !viewer.canSeeMetadata()) continue;
            // Same raw-or-ProtocolLib choice as in movement; the raw packet writes the armor stand
            // id and then only the given entries.
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.hasProtocol(SharedConstants.c()))) {
                PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer((int) 30));
                serializer.d(77);
                serializer.d(this.armorStandId);
                DataWatcher.a(items, serializer);
                PacketSenderRegistry.sendSerialized(viewer.player, serializer);
                continue;
            }
            if (this.metadataPacket == null) {
                this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                this.metadataPacket.getModifier().write(0, (Object) this.armorStandId);
            }
            // Field 1 is rewritten once per call, before the first send, because pose and flag
            // updates share this one container.
            if (!packetSet) {
                packetSet = true;
                this.metadataPacket.getModifier().write(1, (Object) items);
            }
            this.sendPacket(viewer.player, this.metadataPacket);
        }
    }

    /**
     * The connection read from the player's handle may be null, in which case the packet is
     * dropped without error.
     */
    public void sendPacket(Player player, Packet packet) {
        ServerPlayerConnection playerConnection = ((CraftPlayer) player).getHandle().b;
        if (playerConnection != null) {
            playerConnection.sendPacket(packet);
        }
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        this.sendPacket(player, (Packet) packet);
    }
}
