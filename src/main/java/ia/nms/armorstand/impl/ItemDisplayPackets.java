/*
 * Shows an equipment item to players as two packet-driven entities: an armor stand that wears the
 * item in one slot, and an area effect cloud that the stand is mounted on. The constructor sets up
 * both entity objects and keeps live references to two DataWatcher entries, the pose entry and
 * entry 0, so pose and fire state can be changed in place and later sent as one-entry metadata
 * lists. Spawning sends spawn, metadata and mount packets, and equipment packets are built per
 * model number and cached. Movement goes out as teleport packets, either through reused
 * ProtocolLib containers or as raw serialized buffers, chosen per viewer. Inherited flags such as
 * poseChanged and positionChanged gate the per-tick sends and are cleared once sent.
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
import ia.nms.armorstand.EntityDisplay;
import item.PacketSender;
import ia.nms.packet.PacketSenderRegistry;
import ia.nms.reflection.Reflection;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Holds one armor stand and one cloud per instance; the armor stand's id doubles as this display's
 * id through getId, and both ids go into the shared destroy packet.
 */
public class ItemDisplayPackets extends EntityDisplay {
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * One-element list wrapping poseItem itself, so any value later written into poseItem is what
     * sendPose serializes; the list never needs rebuilding.
     */
    private final ImmutableList armorStandMetadata;
    /**
     * One-element list wrapping flagsItem. Despite its name, sendMetadata always sends it under
     * armorStandId, not cloudId.
     */
    private final ImmutableList areaCloudMetadata;
    /**
     * Live DataWatcher entry taken from the armor stand's own map; setPose writes into it directly
     * instead of going through the stand.
     */
    private final DataWatcher.Item poseItem;
    private final DataWatcher.Item flagsItem;
    /**
     * Equipment slot for every equipment packet built here; also decides which pose entry is
     * tracked and which setter sendSpawn and showTo use.
     */
    private final EnumItemSlot slot;
    
    public ItemDisplayPackets(Location loc, final EquipmentSlot slot, final boolean visible, final boolean small) {
        super(loc, visible);
        final WorldServer world = ((CraftWorld)loc.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(world, loc.getX(), loc.getY(), loc.getZ());
        // Spawn and teleport packets take coordinates from these Position objects, not from the
        // entity, so they must stay in step with any later updatePositions call.
        this.armorStandPosition = new Position(this.armorStand.cY().c, this.armorStand.cY().d, this.armorStand.cY().e);
        this.armorStandId = this.armorStand.ae();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.t(small);
        this.armorStand.o(0.0f);
        this.armorStand.p(0.0f);
        this.areaCloud = new EntityAreaEffectCloud(world, loc.getX(), loc.getY(), loc.getZ());
        this.cloudId = this.areaCloud.ae();
        this.cloudPosition = new Position(this.areaCloud.cY().c, this.areaCloud.cY().d, this.areaCloud.cY().e);
        this.areaCloud.S = Integer.MIN_VALUE;
        this.areaCloud.b(-1);
        this.areaCloud.d(Integer.MIN_VALUE);
        this.areaCloud.a(0.0f);
        this.areaCloud.a(new Color(0, 0, 0, 0).getRGB());
        this.areaCloud.j(true);
        this.areaCloudRadius = this.areaCloud.bt();
        // Separate Position objects for the owner and for other viewers; teleportViewers picks
        // between them by comparing each viewer with the moving player.
        this.cloudPositionForSelf = this.cloudPosition.copy();
        this.armorStandPositionForSelf = this.armorStandPosition.copy();
        this.cloudPositionForOthers = this.cloudPosition.copy();
        this.armorStandPositionForOthers = this.armorStandPosition.copy();
        // Built once from both entity ids and reused by every hideFrom call, so one packet removes
        // the stand and the cloud together.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[] { this.armorStand.ae(), this.areaCloud.ae() });
        this.slot = EnumItemSlot.a(PacketSender.slotName(slot));
        // The armor stand's watched values, read directly from its DataWatcher
        final Int2ObjectMap entityDataMap = (Int2ObjectMap)Reflection.getValue(Reflection.getField((Class<?>)DataWatcher.class, Int2ObjectMap.class), this.armorStand.ai());
        // The slot test here must match the one in sendSpawn and showTo: when slot is
        // EnumItemSlot.a the entry keyed by bK is tracked and d is used to push it back, otherwise
        // the bH entry and a.
        this.poseItem = (DataWatcher.Item)entityDataMap.get((this.slot == EnumItemSlot.a) ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
        // Entry 0 of the armor stand's map; sendFlags toggles bit 0 of this byte in place.
        this.flagsItem = (DataWatcher.Item)entityDataMap.get(0);
        this.armorStandMetadata = ImmutableList.of(this.poseItem);
        this.areaCloudMetadata = ImmutableList.of(this.flagsItem);
    }
    
    @Override
    public int getId() {
        return this.armorStand.ae();
    }
    
    @Override
    public Vector getPosition() {
        // Builds a fresh Vector on each call from the stand's cg values, not from
        // armorStandPosition.
        return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
    }
    
    @Override
    public void setPose(final float x, final float y, final float z) {
        // Compares each component with float !=, so setPose(1, 2, 3) called twice in a row marks
        // poseChanged only the first time; the flag stays set until sendPose clears it.
        final Vector3f old = (Vector3f)this.poseItem.b();
        if (old.b() != x || old.c() != y || old.d() != z) {
            this.poseItem.a(new Vector3f(x, y, z));
            this.poseChanged = true;
        }
    }
    
    @Override
    public boolean setYaw(final float yaw) {
        super.setYaw(yaw);
        // aZ is later passed as the head yaw of the armor stand's spawn packet, so a yaw set here
        // takes effect on the next sendSpawn or showTo.
        this.armorStand.aZ = yaw;
        this.armorStand.o(yaw);
        return true;
    }
    
    private PacketPlayOutSpawnEntity createSpawnPacket(final Entity entity, final Position position, final double headYaw) {
        // Coordinates come from the given Position, and headYaw from the caller; the cloud is
        // always spawned with head yaw 0.0.
        return new PacketPlayOutSpawnEntity(entity.ae(), entity.co(), position.x, position.y, position.z, entity.ds(), entity.dq(), entity.ad(), 0, entity.dd(), headYaw);
    }
    
    @Override
    public void sendSpawn(final List<Viewer> viewers) {
        // Push the stored pose from poseItem back through the stand's setter before any packet
        // below is built from the stand.
        if (this.slot == EnumItemSlot.a) {
            this.armorStand.d((Vector3f)this.poseItem.b());
        }
        else {
            this.armorStand.a((Vector3f)this.poseItem.b());
        }
        final PacketPlayOutSpawnEntity spawnArmorStand = this.createSpawnPacket(this.armorStand, this.armorStandPosition, this.armorStand.aZ);
        // Full metadata of the stand, taken from ai() at this moment, so it must be built after
        // the pose push above.
        final PacketPlayOutEntityMetadata metaArmorStand = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
        final PacketPlayOutSpawnEntity spawnCloud = this.createSpawnPacket(this.areaCloud, this.cloudPosition, 0.0);
        final PacketPlayOutEntityMetadata metaCloud = new PacketPlayOutEntityMetadata(this.areaCloud.ae(), this.areaCloud.ai(), true);
        // The cloud's au field is set to a list holding only the stand before the mount packet is
        // built from the cloud, so the packet is built with that list in place.
        this.areaCloud.au = ImmutableList.of(this.armorStand);
        final PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaCloud);
        // Only viewers reporting isReady() receive anything; spawn packets for both entities go
        // out before the mount packet, so both ids are known to the client when the mount arrives.
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady()) {
                this.sendPacket(viewer.player, spawnArmorStand);
                this.sendPacket(viewer.player, metaArmorStand);
                this.sendPacket(viewer.player, spawnCloud);
                this.sendPacket(viewer.player, metaCloud);
                this.sendPacket(viewer.player, mountPacket);
            }
        }
    }
    
    @Override
    public void showTo(final Viewer viewer) {
        // Same pose push as sendSpawn, for a single viewer; unlike sendSpawn this path does not
        // check isReady() before sending.
        if (this.slot == EnumItemSlot.a) {
            this.armorStand.d((Vector3f)this.poseItem.b());
        }
        else {
            this.armorStand.a((Vector3f)this.poseItem.b());
        }
        final PacketPlayOutSpawnEntity spawnArmorStand = this.createSpawnPacket(this.armorStand, this.armorStandPosition, this.armorStand.aZ);
        final PacketPlayOutEntityMetadata metaArmorStand = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
        final PacketPlayOutSpawnEntity spawnCloud = this.createSpawnPacket(this.areaCloud, this.cloudPosition, 0.0);
        final PacketPlayOutEntityMetadata metaCloud = new PacketPlayOutEntityMetadata(this.areaCloud.ae(), this.areaCloud.ai(), true);
        this.sendPacket(viewer.player, spawnArmorStand);
        this.sendPacket(viewer.player, metaArmorStand);
        this.sendPacket(viewer.player, spawnCloud);
        this.sendPacket(viewer.player, metaCloud);
        this.areaCloud.au = ImmutableList.of(this.armorStand);
        final PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaCloud);
        this.sendPacket(viewer.player, mountPacket);
    }
    
    @Override
    public void hideFrom(final Viewer viewer) {
        // Sends the shared destroy packet without an isReady() check.
        this.sendPacket(viewer.player, this.destroyPacket);
    }
    
    @Override
    public void sendEquipment(final List<Viewer> viewers, final int model) {
        // Uses the normal cache, whose stacks carry the configured potionColor and optional
        // enchantment.
        final PacketPlayOutEntityEquipment equipments = this.getEquipmentPacket(model);
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady()) {
                this.sendPacket(viewer.player, equipments);
            }
        }
    }
    
    @Override
    public void sendEquipmentTo(final Viewer viewer, final int model) {
        // Packet is fetched, and on first use built and cached, even when the viewer is not ready
        // and nothing is sent.
        final PacketPlayOutEntityEquipment equipments = this.getEquipmentPacket(model);
        if (viewer.isReady()) {
            this.sendPacket(viewer.player, equipments);
        }
    }
    
    @Override
    public void sendHiddenEquipment(final List<Viewer> viewers, final int model) {
        // Uses the separate hidden cache, whose stacks carry a fixed tint, so the two caches never
        // share a packet for the same model.
        final PacketPlayOutEntityEquipment equipments = this.getCachedEquipmentPacket(model);
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady()) {
                this.sendPacket(viewer.player, equipments);
            }
        }
    }
    
    @Override
    public void sendItem(final Player player, final List<Viewer> viewers, final ItemStack item) {
        // asNMSCopy produces a separate NMS stack, so the tag keys removed below are removed from
        // that stack, not from the caller's Bukkit item.
        final net.minecraft.world.item.ItemStack equipment = CraftItemStack.asNMSCopy(item);
        final NBTTagCompound tag = equipment.u();
        if (tag != null) {
            tag.p("display").r("Lore");
            tag.p("display").r("Name");
            tag.r("AttributeModifiers");
            tag.r("PublicBukkitValues");
            tag.r("itemsadder");
            // A player's own head is not shown to them
            if (player != null && equipment.a(Items.sk)) {
                final NBTTagCompound ownerTag = equipment.b("SkullOwner");
                if (ownerTag != null && ownerTag.b("Id")) {
                    final UUID ownerId = ownerTag.a("Id");
                    if (player.getUniqueId().equals(ownerId)) {
                        return;
                    }
                }
            }
        }
        final List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>>();
        slots.add(new Pair((Object)this.slot, (Object)equipment));
        // Built fresh on each call and not cached, because the item can differ every time.
        final PacketPlayOutEntityEquipment equipments = new PacketPlayOutEntityEquipment(this.armorStand.ae(), (List)slots);
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady()) {
                this.sendPacket(viewer.player, equipments);
            }
        }
    }
    
    private net.minecraft.world.item.ItemStack createEquipmentStack(final int model, final boolean colored) {
        // Model -1 is the empty case: an AIR stack, with no tint, enchantment or CustomModelData.
        if (model == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        }
        net.minecraft.world.item.ItemStack item;
        // The skin path needs both usePlayerSkin and a non-null playerSkin; with either missing,
        // the tinted Items.qs stack is used.
        if (this.usePlayerSkin && this.playerSkin != null) {
            item = CraftItemStack.asNMSCopy(EntityDisplay.createSkull(this.playerSkin));
        }
        else {
            item = new net.minecraft.world.item.ItemStack(Items.qs, 1);
            // For example, model 1001 with colored false gives an Items.qs stack with
            // CustomModelData 1001 and CustomPotionColor equal to potionColor, plus enchantment
            // Enchantments.n at level 1 when enchanted is set.
            item.v().a("CustomModelData", model);
            if (colored) {
                // Fixed tint instead of the configured colour
                item.v().a("CustomPotionColor", 16744062);
            }
            else {
                item.v().a("CustomPotionColor", this.potionColor);
            }
            if (this.enchanted) {
                item.a(Enchantments.n, 1);
            }
        }
        // Written on both paths, so a skull from the skin path also carries the model number.
        item.v().a("CustomModelData", model);
        return item;
    }
    
    private PacketPlayOutEntityEquipment getCachedEquipmentPacket(final int model) {
        // Keyed by model number; on a miss the packet is built with colored true and stored, and
        // later calls for the same model return that same packet object.
        PacketPlayOutEntityEquipment equipments = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(model);
        if (equipments == null) {
            final net.minecraft.world.item.ItemStack item = this.createEquipmentStack(model, true);
            final List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>>();
            slots.add(new Pair((Object)this.slot, (Object)item));
            equipments = new PacketPlayOutEntityEquipment(this.armorStand.ae(), (List)slots);
            this.hiddenEquipmentCache.put(model, equipments);
        }
        return equipments;
    }
    
    private PacketPlayOutEntityEquipment getEquipmentPacket(final int model) {
        // Same lookup as the hidden cache, but building with colored false and storing into
        // equipmentCache.
        PacketPlayOutEntityEquipment equipments = (PacketPlayOutEntityEquipment)this.equipmentCache.get(model);
        if (equipments == null) {
            final net.minecraft.world.item.ItemStack item = this.createEquipmentStack(model, false);
            final List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>>();
            slots.add(new Pair((Object)this.slot, (Object)item));
            equipments = new PacketPlayOutEntityEquipment(this.armorStand.ae(), (List)slots);
            this.equipmentCache.put(model, equipments);
        }
        return equipments;
    }
    
    @Override
    public void sendPose(final List<Viewer> viewers) {
        // With forceSend set the pose is always sent, even to an empty list; otherwise it needs at
        // least one viewer and a pending poseChanged. The flag is cleared only after sending.
        if (!this.forceSend && (viewers.size() == 0 || !this.poseChanged)) {
            return;
        }
        this.sendMetadata(viewers, this.armorStandMetadata);
        this.poseChanged = false;
    }
    
    @Override
    public void sendMovement(final boolean movedByServer, final LivingEntity player, final List<Viewer> viewers) {
        if (!this.forceSend && (viewers.size() == 0 || !this.positionChanged)) {
            return;
        }
        // Server-driven moves go through teleportViewers, which refreshes positions and splits
        // owner from other viewers; otherwise every viewer gets the same cloudPosition and
        // armorStandPosition.
        if (movedByServer) {
            this.teleportViewers(player, viewers);
        }
        else {
            boolean cloudTeleportPacketCreated = false;
            // Sends the head packet once every 100 ticks (tickCount 200 yes, 201 no) or when
            // lastYaw differs from the location's yaw.
            final boolean tpHead = EntityManager.tickCount % 100 == 0 || this.lastYaw != this.location.getYaw();
            final byte yawByte = encodeYaw(this.location.getYaw());
            for (int i = 0; i < viewers.size(); ++i) {
                final Viewer viewer = viewers.get(i);
                if (viewer.isReady() && viewer.canReceiveMovement()) {
                    // ProtocolLib path when raw packets are off, or when ViaVersion is present and
                    // the viewer uses a protocol other than the server's; everything else gets raw
                    // serialized buffers.
                    if (!Settings.rawPackets || (Main.hasViaVersion && viewer.isOtherProtocol(SharedConstants.c()))) {
                        // The shared containers are filled once per call, at the first viewer on
                        // this path, and the same objects go to every later viewer on it.
                        if (!cloudTeleportPacketCreated) {
                            if (this.teleportPacket == null) {
                                (this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT)).getModifier().write(0, (Object)this.cloudId);
                            }
                            this.teleportPacket.getModifier().write(1, (Object)this.cloudPosition.x);
                            this.teleportPacket.getModifier().write(2, (Object)this.cloudPosition.y);
                            this.teleportPacket.getModifier().write(3, (Object)this.cloudPosition.z);
                            // Fields 4 and 5 of the cloud packet are always zero bytes; only the
                            // armor stand packet carries the encoded yaw in field 4.
                            this.teleportPacket.getModifier().write(4, (Object)(byte)0);
                            this.teleportPacket.getModifier().write(5, (Object)(byte)0);
                            this.teleportPacket.getModifier().write(6, (Object)false);
                            if (tpHead) {
                                if (this.armorStandTeleportPacket == null) {
                                    (this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT)).getModifier().write(0, (Object)this.armorStandId);
                                }
                                this.armorStandTeleportPacket.getModifier().write(1, (Object)this.armorStandPosition.x);
                                this.armorStandTeleportPacket.getModifier().write(2, (Object)this.armorStandPosition.y);
                                this.armorStandTeleportPacket.getModifier().write(3, (Object)this.armorStandPosition.z);
                                this.armorStandTeleportPacket.getModifier().write(4, (Object)yawByte);
                                this.armorStandTeleportPacket.getModifier().write(5, (Object)(byte)0);
                                this.armorStandTeleportPacket.getModifier().write(6, (Object)false);
                            }
                            cloudTeleportPacketCreated = true;
                        }
                        this.sendPacket(viewer.player, this.teleportPacket);
                        if (tpHead) {
                            this.sendPacket(viewer.player, this.armorStandTeleportPacket);
                        }
                    }
                    else {
                        this.sendTeleportPackets(yawByte, tpHead, viewer.player, this.cloudPosition, this.armorStandPosition);
                    }
                }
            }
            // Stored only on this path; teleportViewers does not update lastYaw.
            this.lastYaw = yawByte;
            // Cleared even when no viewer was ready, so a move seen by nobody is not resent next
            // tick.
            this.positionChanged = false;
        }
    }
    
    public void teleportViewers(final LivingEntity player, final List<Viewer> viewers) {
        // Must come before any packet is filled so the self and others positions reflect the
        // current location.
        this.updatePositions();
        boolean cloudTeleportPacketCreated = false;
        // Here the head packet follows only the 100-tick rule; a yaw change alone does not force
        // it.
        final boolean tpHead = EntityManager.tickCount % 100 == 0;
        final byte yawByte = encodeYaw(this.location.getYaw());
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady()) {
                if (viewer.canReceiveMovement()) {
                    // Compared by reference, so the owner is whichever viewer holds the same
                    // Player object as the moving entity.
                    final boolean isOwner = viewer.player == player;
                    if (!Settings.rawPackets || (Main.hasViaVersion && viewer.isOtherProtocol(SharedConstants.c()))) {
                        if (this.teleportPacket == null) {
                            (this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT)).getModifier().write(0, (Object)this.cloudId);
                        }
                        // Created only on a head tick; updateTeleportPacket writes into it under
                        // the same tickCount test, so it is non-null whenever written.
                        if (tpHead && this.armorStandTeleportPacket == null) {
                            (this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT)).getModifier().write(0, (Object)this.armorStandId);
                        }
                        // The owner's positions are written every time the owner is reached. Other
                        // viewers' positions are written again only when the packet does not hold
                        // them already, and the packet object is shared between both.
                        if (isOwner) {
                            this.updateTeleportPacket(this.cloudPositionForSelf, this.armorStandPositionForSelf);
                            // Resetting the marker makes the next non-owner viewer rewrite the
                            // others positions, since the owner's values now sit in the shared
                            // packet. For viewers A, owner, B, the packet is filled for others at
                            // A, for self at the owner, then for others again at B.
                            cloudTeleportPacketCreated = false;
                        }
                        else if (!cloudTeleportPacketCreated) {
                            this.updateTeleportPacket(this.cloudPositionForOthers, this.armorStandPositionForOthers);
                            cloudTeleportPacketCreated = true;
                        }
                        this.sendPacket(viewer.player, this.teleportPacket);
                        if (tpHead) {
                            this.sendPacket(viewer.player, this.armorStandTeleportPacket);
                        }
                    }
                    else if (isOwner) {
                        // Raw path builds fresh buffers per viewer, so owner and others need no
                        // shared-state bookkeeping here.
                        this.sendTeleportPackets(yawByte, tpHead, viewer.player, this.cloudPositionForSelf, this.armorStandPositionForSelf);
                    }
                    else {
                        this.sendTeleportPackets(yawByte, tpHead, viewer.player, this.cloudPositionForOthers, this.armorStandPositionForOthers);
                    }
                }
            }
        }
        // Cleared regardless of how many viewers received packets.
        this.positionChanged = false;
    }
    
    private void updateTeleportPacket(final Position cloudPosition, final Position armorstandPosition) {
        // Recomputed from tickCount rather than passed in; within one call it matches the caller's
        // value because tickCount is read the same way.
        final boolean tpHead = EntityManager.tickCount % 100 == 0;
        // Only position fields, and the armor stand's yaw, are rewritten; entity ids and other
        // fields keep what was written when the containers were created or last filled.
        this.teleportPacket.getModifier().write(1, (Object)cloudPosition.x);
        this.teleportPacket.getModifier().write(2, (Object)cloudPosition.y);
        this.teleportPacket.getModifier().write(3, (Object)cloudPosition.z);
        if (tpHead) {
            this.armorStandTeleportPacket.getModifier().write(1, (Object)armorstandPosition.x);
            this.armorStandTeleportPacket.getModifier().write(2, (Object)armorstandPosition.y);
            this.armorStandTeleportPacket.getModifier().write(3, (Object)armorstandPosition.z);
            this.armorStandTeleportPacket.getModifier().write(4, (Object)encodeYaw(this.location.getYaw()));
        }
    }
    
    // Writes the teleport packets byte by byte and sends them without ProtocolLib
    private void sendTeleportPackets(final byte yawByte, final boolean tpHead, final Player p, final Position cloudPosition, final Position armorstandPosition) {
        // Field order mirrors the ProtocolLib containers: id, three doubles, two bytes, one
        // boolean. Capacity 30 is only a starting size: 1 byte, up to 5 for the id written by d,
        // 24 for the doubles and 3 more can reach 33, and the Netty buffer grows as needed.
        final PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer(30));
        buf.writeByte(102);
        buf.d(this.cloudId);
        buf.writeDouble(cloudPosition.x);
        buf.writeDouble(cloudPosition.y);
        buf.writeDouble(cloudPosition.z);
        buf.writeByte(0);
        buf.writeByte(0);
        buf.writeBoolean(false);
        PacketSenderRegistry.sendSerialized(p, buf);
        // A head packet is built only on head ticks; the cloud packet is always sent first.
        if (tpHead) {
            final PacketDataSerializer buf2 = new PacketDataSerializer(Unpooled.buffer(30));
            buf2.writeByte(102);
            buf2.d(this.armorStandId);
            buf2.writeDouble(armorstandPosition.x);
            buf2.writeDouble(armorstandPosition.y);
            buf2.writeDouble(armorstandPosition.z);
            buf2.writeByte((int)yawByte);
            buf2.writeByte(0);
            buf2.writeBoolean(false);
            PacketSenderRegistry.sendSerialized(p, buf2);
        }
    }
    
    @Override
    public void sendFlags(final List<Viewer> viewers) {
        // Returns before touching flagsItem, so an onFire change made while nobody watches is
        // applied on the next call with viewers.
        if (viewers.size() == 0) {
            return;
        }
        if (this.onFire) {
            // Only bit 0 is changed; for flags 0x04 with onFire true the byte becomes 0x05, and
            // for 0x05 with onFire false the mask 0xFFFFFFFE gives 0x04.
            this.flagsItem.a((byte)((byte)this.flagsItem.b() | 0x1));
        }
        else {
            this.flagsItem.a((byte)((byte)this.flagsItem.b() & 0xFFFFFFFE));
        }
        // Unlike sendPose there is no change flag or forceSend test, so each call with viewers
        // sends the metadata again.
        this.sendMetadata(viewers, this.areaCloudMetadata);
    }
    
    @Override
    public void sendAttributes(final Player player) {
        // Writes 1.0 through the attribute looked up for GenericAttributes.a before the packet is
        // built from ex().b(), so the packet carries the new value.
        this.armorStand.a(GenericAttributes.a).a(1.0);
        final PacketPlayOutUpdateAttributes updateMaxHealthPacket = new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.ex().b());
        // Sent only to the given player, with no isReady() check.
        this.sendPacket(player, updateMaxHealthPacket);
    }
    
    private void sendMetadata(final List<Viewer> viewers, final ImmutableList metadata) {
        // The one metadataPacket container is shared by pose and flag sends; field 1 is
        // overwritten with the given list at the first ProtocolLib viewer of each call.
        boolean metaCreated = false;
        for (int i = 0; i < viewers.size(); ++i) {
            final Viewer viewer = viewers.get(i);
            if (viewer.isReady() && viewer.canReceiveMetadata()) {
                if (!Settings.rawPackets || (Main.hasViaVersion && viewer.isOtherProtocol(SharedConstants.c()))) {
                    if (!metaCreated) {
                        if (this.metadataPacket == null) {
                            (this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA)).getModifier().write(0, (Object)this.armorStandId);
                        }
                        this.metadataPacket.getModifier().write(1, (Object)metadata);
                        metaCreated = true;
                    }
                    this.sendPacket(viewer.player, this.metadataPacket);
                }
                else {
                    // Metadata packet written directly into a buffer
                    final PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer(30));
                    // A fresh buffer is allocated per raw viewer; DataWatcher.a writes the listed
                    // entries after the id.
                    buf.writeByte(80);
                    buf.d(this.armorStandId);
                    DataWatcher.a((List)metadata, buf);
                    PacketSenderRegistry.sendSerialized(viewer.player, buf);
                }
            }
        }
    }
    
    public void sendPacket(final Player p, final Packet<?> packet) {
        // A player whose connection field is null receives nothing, and no error is raised.
        final ServerPlayerConnection connection = ((CraftPlayer)p).getHandle().b;
        if (connection != null) {
            connection.a(packet);
        }
    }
    
    @Override
    public void sendRawPacket(final Player player, final Object packet) {
        // The argument is cast to Packet, so an object of any other type raises ClassCastException
        // here.
        this.sendPacket(player, (Packet<?>)packet);
    }
}
