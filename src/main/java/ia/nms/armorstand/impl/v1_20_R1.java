/*
 * Displays an armor stand that exists only in packets, mounted on an area effect cloud, to chosen
 * players; this is the version-specific EntityDisplay. The constructor builds both entity objects
 * without adding either to a world here. It then keeps their ids, start positions, one destroy
 * packet, and the live pose and flags data entries. Setters such as setPose mark state as changed,
 * and the matching send methods emit packets and clear those marks. Each viewer gets movement and
 * metadata either through reusable ProtocolLib containers or through byte buffers written by hand.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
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
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class v1_20_R1 extends EntityDisplay {

    /**
     * Never sent as a real world entity; its ids, rotation and data watcher supply the values put
     * into packets.
     */
    private final EntityArmorStand armorStand;
    /**
     * Carries the armor stand as its rider, so the stand's visible spot follows the cloud's
     * teleports.
     */
    private final EntityAreaEffectCloud cloud;
    /**
     * Built once with both ids, so one send removes the stand and the cloud together.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Single-entry lists handed to sendMetadata, so a pose or flag update sends only that one data
     * entry.
     */
    private final List poseWatchers;
    private final List flagWatchers;
    /**
     * Chosen in the constructor by slot; setPose compares against and writes this entry directly.
     */
    private final DataWatcher.Item poseItem;
    private final DataWatcher.Item flagsItem;
    private final EnumItemSlot slot;

    public v1_20_R1(Location location, EquipmentSlot slot, boolean hasArms, boolean isSmall) {
        super(location, hasArms);
        WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        // Start position is read from the entity's own coordinates after construction, not copied
        // from the Location.
        this.armorStandPosition = new Position(this.armorStand.dg().c, this.armorStand.dg().d, this.armorStand.dg().e);
        this.armorStandId = this.armorStand.af();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.u(isSmall);
        this.armorStand.a_(0.0F);
        this.armorStand.b_(0.0F);


        this.cloud = new EntityAreaEffectCloud(world, location.getX() , location.getY(), location.getZ());
        this.cloudId = this.cloud.af();
        this.cloudPosition = new Position(this.cloud.dg().c, this.cloud.dg().d, this.cloud.dg().e);
        // The cloud values below are fixed once here; no other method changes them.
        this.cloud.ag = Integer.MIN_VALUE;
        this.cloud.b(-1);
        this.cloud.d(Integer.MIN_VALUE);
        this.cloud.a(0.0f);
        // A fully transparent black packed into one ARGB int by getRGB.
        Color color = new Color(0, 0, 0, 0);
        this.cloud.a(color.getRGB());
        this.cloud.j(true);

        this.areaCloudRadius = cloud.bx();
        // Four separate copies, so the self and others positions can later differ without aliasing
        // the spawn position.
        this.cloudPositionForSelf = this.cloudPosition.copy();
        this.armorStandPositionForSelf = this.armorStandPosition.copy();
        this.cloudPositionForOthers = this.cloudPosition.copy();
        this.armorStandPositionForOthers = this.armorStandPosition.copy();
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.af(), this.cloud.af()});
        // Converts the Bukkit slot to the NMS slot through its name; the slot picks the pose entry
        // and is the key of every equipment packet.
        this.slot = EnumItemSlot.a(PacketSender.slotName(slot));

        // Reflection reads the first Int2ObjectMap field of DataWatcher from the stand's watcher,
        // which gives direct access to its data items by id.
        Int2ObjectMap<DataWatcher.Item<?>> dataitems = (Int2ObjectMap<DataWatcher.Item<?>>) Reflection.getFieldValue(Reflection.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.aj());
        // The key comes from bG when the slot is EnumItemSlot.a and from bD for any other slot.
        this.poseItem = dataitems.get((this.slot == EnumItemSlot.a ? EntityArmorStand.bG : EntityArmorStand.bD).a());
        // Entry 0 holds the flag byte that sendFlags edits bit by bit.
        this.flagsItem = dataitems.get(0);
        this.poseWatchers = Lists.newArrayList(new DataWatcher.Item[] {this.poseItem});
        this.flagWatchers = Lists.newArrayList(new DataWatcher.Item[] {this.flagsItem});
    }

    @Override
    public int getId() {
        // Returns the same value that armorStandId stored in the constructor.
        return this.armorStand.af();
    }

    @Override
    public Vector getPosition() {
        // Built from the stand's cc fields, not from armorStandPosition.
        return new Vector(this.armorStand.cc.b(), this.armorStand.cc.c(), this.armorStand.cc.d());
    }

    @Override
    public void setPose(float rotX, float rotY, float rotZ) {
        // Sets poseChanged only when at least one angle differs. Setting (0, 90, 0) twice in a row
        // marks the change once, so the second sendPose sends nothing unless forceSend is set.
        Vector3f vector = (Vector3f) this.poseItem.b();
        if (vector.b() != rotX || vector.c() != rotY || vector.d() != rotZ) {
            this.poseItem.a(new Vector3f(rotX, rotY, rotZ));
            this.poseChanged = true;
        }
    }

    @Override
    public boolean setYaw(float scale) {
        // The superclass decides whether the yaw is accepted; on a refusal the stand's rotation
        // fields stay as they were and false is returned.
        if (!super.setYaw(scale)) return false;

        this.armorStand.aX = scale;
        this.armorStand.a_(scale);
        return true;
    }

    private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Position position, double yaw) {
        // Coordinates come from the Position argument instead of the entity, so clients see the
        // stored position. Yaw is the last argument, and the cloud always passes 0.0.
        return new PacketPlayOutSpawnEntity(entity.af(), entity.ct(), position.x, position.y, position.z, entity.dA(), entity.dy(), entity.ae(), 0, entity.dl(), yaw);
    }

    @Override
    public void sendSpawn(List viewers) {
        // Copies the current pose onto the stand before its metadata packet is built, using d for
        // slot EnumItemSlot.a and a otherwise; the same split as the pose entry.
        if (this.slot == EnumItemSlot.a) {
            armorStand.d((Vector3f) poseItem.b());
        } else {
            armorStand.a((Vector3f) poseItem.b());
        }

        PacketPlayOutSpawnEntity standSpawn = createSpawnPacket(armorStand, armorStandPosition, armorStand.aX);
        PacketPlayOutEntityMetadata standData = new PacketPlayOutEntityMetadata(armorStand.af(), this.armorStand.aj().c());
        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(cloud, cloudPosition, 0.0);
        PacketPlayOutEntityMetadata cloudData = new PacketPlayOutEntityMetadata(cloud.af(), this.cloud.aj().c());
        // The cloud's r list is set to the stand alone before the mount packet is read from the
        // cloud.
        this.cloud.r = ImmutableList.of(armorStand);
        PacketPlayOutMount mount = new PacketPlayOutMount(this.cloud);

        // All five packets are built once and shared. Both spawns come before the mount packet, so
        // the client knows both ids when the mount packet pairs them. Invalid viewers are skipped.
        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid()) {
                this.sendPacket(one.player, standSpawn);
                this.sendPacket(one.player, standData);
                this.sendPacket(one.player, cloudSpawn);
                this.sendPacket(one.player, cloudData);
                this.sendPacket(one.player, mount);
            }
        }
    }

    @Override
    public void showTo(Viewer viewer) {
        // Same sequence as sendSpawn for one viewer, except that isValid is not checked here.
        if (this.slot == EnumItemSlot.a) {
            this.armorStand.d((Vector3f) this.poseItem.b());
        } else {
            this.armorStand.a((Vector3f) this.poseItem.b());
        }

        PacketPlayOutSpawnEntity standSpawn = this.createSpawnPacket(this.armorStand, this.armorStandPosition, this.armorStand.aX);
        PacketPlayOutEntityMetadata standData = new PacketPlayOutEntityMetadata(this.armorStand.af(), this.armorStand.aj().c());
        PacketPlayOutSpawnEntity cloudSpawn = this.createSpawnPacket(this.cloud, this.cloudPosition, 0.0);
        PacketPlayOutEntityMetadata cloudData = new PacketPlayOutEntityMetadata(this.cloud.af(), this.cloud.aj().c());

        this.sendPacket(viewer.player, standSpawn);
        this.sendPacket(viewer.player, standData);
        this.sendPacket(viewer.player, cloudSpawn);
        this.sendPacket(viewer.player, cloudData);

        this.cloud.r = ImmutableList.of(this.armorStand);
        PacketPlayOutMount mount = new PacketPlayOutMount(this.cloud);
        this.sendPacket(viewer.player, mount);
    }

    @Override
    public void hideFrom(Viewer viewer) {
        // One shared packet removes both entities; spawning again needs sendSpawn or showTo.
        this.sendPacket(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendEquipment(List viewers, int model) {
        // Packets come from equipmentCache, so repeated calls with the same model reuse one packet
        // object.
        PacketPlayOutEntityEquipment equipPacket = this.createEquipmentPacket(model);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid()) {
                this.sendPacket(one.player, equipPacket);
            }
        }

    }

    @Override
    public void sendEquipmentTo(Viewer viewer, int model) {
        PacketPlayOutEntityEquipment equipPacket = this.createEquipmentPacket(model);
        if (viewer.isValid()) {
            this.sendPacket(viewer.player, equipPacket);
        }

    }

    @Override
    public void sendHiddenEquipment(List viewers, int model) {
        // Uses the separate hidden cache, whose items carry the fixed hidden potion color instead
        // of potionColor.
        PacketPlayOutEntityEquipment equipPacket = this.createHiddenEquipmentPacket(model);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid()) {
                this.sendPacket(one.player, equipPacket);
            }
        }

    }

    @Override
    public void sendItem(Player viewer, List viewers, ItemStack item) {
        // asNMSCopy works on a copy, so removing tags below leaves the caller's Bukkit item
        // unchanged.
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tags = nmsItem.v();
        if (tags != null) {
            NBTTagCompound display = tags.p("display");
            display.r("Lore");
            display.r("Name");
            tags.r("AttributeModifiers");
            tags.r("PublicBukkitValues");
            tags.r("itemsadder");
            // When the item is Items.tt and its SkullOwner Id equals the viewer's UUID, the method
            // returns before sending, so none of the viewers gets the item.
            if (viewer != null && nmsItem.a(Items.tt)) {
                NBTTagCompound ownerTags = nmsItem.b("SkullOwner");
                if (ownerTags != null && ownerTags.b("Id") && viewer.getUniqueId().equals(ownerTags.a("Id"))) {
                    return;
                }
            }
        }

        // Unlike the model packets this one is built on every call and never cached.
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
        slots.add(new Pair<>(this.slot, nmsItem));
        PacketPlayOutEntityEquipment equipPacket = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid()) {
                this.sendPacket(one.player, equipPacket);
            }
        }

    }

    private net.minecraft.world.item.ItemStack createItemStack(int model, boolean hidden) {
        // Model -1 means an empty slot: an AIR stack is returned, with no model data or color.
        if (model == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        } else {
            net.minecraft.world.item.ItemStack itemStack;
            // The skin skull wins over the potion item whenever usePlayerSkin is on and a skin is
            // set; color and enchantment are then not applied.
            if (this.usePlayerSkin && this.playerSkin != null) {
                itemStack = CraftItemStack.asNMSCopy(createSkull(this.playerSkin));
            } else {
                itemStack = new net.minecraft.world.item.ItemStack(Items.rv, 1);
                itemStack.w().a("CustomModelData", model);
                if (hidden) {
                    itemStack.w().a("CustomPotionColor", 16744062);
                } else {
                    itemStack.w().a("CustomPotionColor", this.potionColor);
                }

                // Level 1 of Enchantments.n is added only when enchanted is set, and only to the
                // potion item.
                if (this.enchanted) {
                    itemStack.a(Enchantments.n, 1);
                }
            }

            // Written again here so the skull branch also gets CustomModelData; for the potion
            // item this repeats the earlier write.
            itemStack.w().a("CustomModelData", model);
            return itemStack;
        }
    }

    private PacketPlayOutEntityEquipment createHiddenEquipmentPacket(int modelData) {
        // Cached per model value. A packet already cached does not pick up later changes to
        // potionColor, enchanted or the skin fields unless the cache is cleared.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack itemStack = this.createItemStack(modelData, true);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(this.slot, itemStack));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
            this.hiddenEquipmentCache.put(modelData, packet);
        }

        return packet;
    }

    private PacketPlayOutEntityEquipment createEquipmentPacket(int modelData) {
        // Same caching as the hidden variant but in equipmentCache, so a model can have a hidden
        // and a normal packet at once.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack itemStack = this.createItemStack(modelData, false);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(this.slot, itemStack));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
            this.equipmentCache.put(modelData, packet);
        }

        return packet;
    }

    @Override
    public void sendPose(List viewers) {
        // Reads as forceSend || (viewers not empty && poseChanged). With forceSend and an empty
        // list, nothing is sent but poseChanged is still cleared.
        if (this.forceSend || viewers.size() != 0 && this.poseChanged) {
            this.sendMetadata(viewers, this.poseWatchers);
            this.poseChanged = false;
        }
    }

    @Override
    public void sendMovement(boolean yawOnly, LivingEntity owner, List viewers) {
        if (this.forceSend || viewers.size() != 0 && this.positionChanged) {
            // yawOnly hands off to sendMovementTo, which gives the owner its own positions; this
            // branch sends the same positions to everyone.
            if (yawOnly) {
                this.sendMovementTo(owner, viewers);
            } else {
                boolean first = true;
                // The head teleport goes out every 100th tick or when the yaw moved. At tickCount
                // 300 it is sent even if the yaw is unchanged.
                boolean updateHead = EntityManager.tickCount % 100 == 0 || this.lastYaw != this.location.getYaw();
                byte yaw = encodeYaw(this.location.getYaw());

                for(int i = 0; i < viewers.size(); ++i) {
                    Viewer one = (Viewer)viewers.get(i);
                    if (one.isValid() && one.receivesMovement()) {
                        // Precedence makes this !useProtocolLib || (hasViaVersion &&
                        // checkProtocol(...)). When it holds, the shared container is used;
                        // otherwise bytes are written by hand for this viewer.
                        if (!Settings.useProtocolLib || Main.hasViaVersion && one.checkProtocol(SharedConstants.c())) {
                            // The shared containers are filled only for the first viewer that
                            // takes this path; later viewers receive the same objects unchanged.
                            if (first) {
                                first = false;
                                if (this.teleportPacket == null) {
                                    this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                    this.teleportPacket.getModifier().write(0, this.cloudId);
                                }

                                this.teleportPacket.getModifier().write(1, this.cloudPosition.x);
                                this.teleportPacket.getModifier().write(2, this.cloudPosition.y);
                                this.teleportPacket.getModifier().write(3, this.cloudPosition.z);
                                // The cloud teleport always carries zero rotation; only the armor
                                // stand packet carries the encoded yaw.
                                this.teleportPacket.getModifier().write(4, (byte)0);
                                this.teleportPacket.getModifier().write(5, (byte)0);
                                this.teleportPacket.getModifier().write(6, false);
                                if (updateHead) {
                                    if (this.armorStandTeleportPacket == null) {
                                        this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                        this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
                                    }

                                    this.armorStandTeleportPacket.getModifier().write(1, this.armorStandPosition.x);
                                    this.armorStandTeleportPacket.getModifier().write(2, this.armorStandPosition.y);
                                    this.armorStandTeleportPacket.getModifier().write(3, this.armorStandPosition.z);
                                    this.armorStandTeleportPacket.getModifier().write(4, yaw);
                                    this.armorStandTeleportPacket.getModifier().write(5, (byte)0);
                                    this.armorStandTeleportPacket.getModifier().write(6, false);
                                }
                            }

                            this.sendPacket(one.player, this.teleportPacket);
                            if (updateHead) {
                                this.sendPacket(one.player, this.armorStandTeleportPacket);
                            }
                        } else {
                            // The hand-written path sends the same shared positions as the
                            // container path, built fresh for each viewer.
                            this.sendTeleportPacket(yaw, updateHead, one.player, this.cloudPosition, this.armorStandPosition);
                        }
                    }
                }

                // Updated after the loop, so positionChanged is cleared even if no viewer
                // qualified.
                this.lastYaw = yaw;
                this.positionChanged = false;
            }

        }
    }

    public void sendMovementTo(LivingEntity owner, List viewers) {
        // Called before any ForSelf or ForOthers position is read below.
        this.updatePositions();
        boolean first = true;
        // Unlike sendMovement, a yaw change alone does not force the head teleport here; only
        // every 100th tick does.
        boolean updateHead = EntityManager.tickCount % 100 == 0;
        byte yaw = encodeYaw(this.location.getYaw());

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid() && one.receivesMovement()) {
                boolean forSelf = one.player == owner;
                if (!Settings.useProtocolLib || Main.hasViaVersion && one.checkProtocol(SharedConstants.c())) {
                    if (this.teleportPacket == null) {
                        this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.teleportPacket.getModifier().write(0, this.cloudId);
                    }

                    // Created only on head ticks. updateTeleportPackets uses the same tick test,
                    // so it never writes to this container while it is still null.
                    if (updateHead && this.armorStandTeleportPacket == null) {
                        this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
                    }

                    // Because the packets are shared and rewritten, the owner's write leaves
                    // them at self positions; the next non-owner after the owner rewrites them
                    // with the shared positions.
                    if (forSelf) {
                        this.updateTeleportPackets(this.cloudPositionForSelf, this.armorStandPositionForSelf);
                        first = true;
                    } else if (first) {
                        first = false;
                        this.updateTeleportPackets(this.cloudPositionForOthers, this.armorStandPositionForOthers);
                    }

                    this.sendPacket(one.player, this.teleportPacket);
                    if (updateHead) {
                        this.sendPacket(one.player, this.armorStandTeleportPacket);
                    }
                } else {
                    // Positions are chosen for each viewer directly, so the shared container state
                    // plays no part here.
                    this.sendTeleportPacket(yaw, updateHead, one.player, forSelf ? this.cloudPositionForSelf : this.cloudPositionForOthers, forSelf ? this.armorStandPositionForSelf : this.armorStandPositionForOthers);
                }
            }
        }

        this.positionChanged = false;
    }

    private void updateTeleportPackets(Position cloudDest, Position standDest) {
        // Recomputed from the same formula the callers use, so it agrees with their updateHead
        // within one call. Only the coordinates, plus the stand's yaw on head ticks, are
        // rewritten; the other fields keep earlier values.
        boolean updateHead = EntityManager.tickCount % 100 == 0;
        this.teleportPacket.getModifier().write(1, cloudDest.x);
        this.teleportPacket.getModifier().write(2, cloudDest.y);
        this.teleportPacket.getModifier().write(3, cloudDest.z);
        if (updateHead) {
            this.armorStandTeleportPacket.getModifier().write(1, standDest.x);
            this.armorStandTeleportPacket.getModifier().write(2, standDest.y);
            this.armorStandTeleportPacket.getModifier().write(3, standDest.z);
            this.armorStandTeleportPacket.getModifier().write(4, encodeYaw(this.location.getYaw()));
        }

    }

    // Writes the entity teleport packets by hand and sends them as raw bytes
    private void sendTeleportPacket(byte yaw, boolean updateHead, Player viewer, Position cloudDest, Position standDest) {
        // The initial capacity of 30 is only a starting size, since Netty buffers grow as the
        // doubles and id are written.
        PacketDataSerializer stream = new PacketDataSerializer(Unpooled.buffer(30));
        stream.writeByte(104);
        // Layout: lead byte, id via d, three doubles, two rotation bytes (both zero for the
        // cloud), then a false boolean.
        stream.d(this.cloudId);
        stream.writeDouble(cloudDest.x);
        stream.writeDouble(cloudDest.y);
        stream.writeDouble(cloudDest.z);
        stream.writeByte(0);
        stream.writeByte(0);
        stream.writeBoolean(false);
        PacketSenderRegistry.sendSerialized(viewer, stream);
        // A new buffer is needed because the first one was already handed to sendSerialized.
        if (updateHead) {
            stream = new PacketDataSerializer(Unpooled.buffer(30));
            stream.writeByte(104);
            stream.d(this.armorStandId);
            stream.writeDouble(standDest.x);
            stream.writeDouble(standDest.y);
            stream.writeDouble(standDest.z);
            stream.writeByte(yaw);
            stream.writeByte(0);
            stream.writeBoolean(false);
            PacketSenderRegistry.sendSerialized(viewer, stream);
        }

    }

    @Override
    public void sendFlags(List viewers) {
        // Runs on every call with viewers; unlike sendPose there is no change flag or forceSend
        // check.
        if (viewers.size() != 0) {
            if (this.onFire) {
                // OR with 1 sets bit 0 and AND with -2 (binary ...11111110) clears only that bit.
                // For 0x20, fire gives 0x21 and no fire gives 0x20, with other bits kept.
                this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
            } else {
                this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
            }

            this.sendMetadata(viewers, this.flagWatchers);
        }
    }

    private void sendMetadata(List viewers, List watchers) {
        boolean first = true;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer one = (Viewer)viewers.get(i);
            if (one.isValid() && one.receivesMetadata()) {
                if (!Settings.useProtocolLib || Main.hasViaVersion && one.checkProtocol(SharedConstants.c())) {
                    if (this.metadataPacket == null) {
                        this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                        this.metadataPacket.getModifier().write(0, this.armorStandId);
                    }

                    // Values are extracted once and written into the shared container for the
                    // first container viewer; every later viewer receives that same packet.
                    if (first) {
                        first = false;
                        this.metadataPacket.getModifier().write(1, this.extractValues(watchers));
                    }

                    this.sendPacket(one.player, this.metadataPacket);
                } else {
                    // Metadata packet written by hand and sent as raw bytes
                    PacketDataSerializer stream = new PacketDataSerializer(Unpooled.buffer(30));
                    // Each hand-written viewer gets its own buffer and its own extractValues list.
                    stream.writeByte(82);
                    stream.d(this.armorStandId);
                    writeMetadata(this.extractValues(watchers), stream);
                    PacketSenderRegistry.sendSerialized(one.player, stream);
                }
            }
        }

    }

    @Override
    public void sendAttributes(Player player) {
        // Sets the base of attribute GenericAttributes.a on the local stand to 1.0, then sends the
        // stand's attribute snapshot to this one player only.
        this.armorStand.a(GenericAttributes.a).a((double)1.0F);
        PacketPlayOutUpdateAttributes packet = new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eM().b());
        this.sendPacket(player, packet);
    }

    public void sendPacket(Player player, Packet packet) {
        ServerPlayerConnection conn = ((CraftPlayer)player).getHandle().c;
        // A player whose handle has no connection is skipped quietly instead of failing.
        if (conn != null) {
            conn.a(packet);
        }
    }

    public static void writeMetadata(List watcher, PacketDataSerializer stream) {
        // Each entry writes itself; the list is then closed with a 255 byte marking the end of the
        // entries.
        for (Object o : watcher) {
            DataWatcher.b entry = (DataWatcher.b) o;
            entry.a(stream);
        }

        stream.writeByte(255);
    }

    /**
     * Maps each data item through e() in input order. An empty input gives an empty list, never
     * null.
     */
    public List extractValues(List values) {
        List out = null;

        for (Object valueObject : values) {
            DataWatcher.Item value = (DataWatcher.Item) valueObject;
            if (out == null) {
                out = new ArrayList();
            }

            out.add(value.e());
        }

        if (out == null) {
            out = new ArrayList();
        }

        return (List) out;
    }

    @Override
    public void sendRawPacket(Player viewer, Object packet) {
        // The object must be an NMS Packet; any other type fails the cast with a
        // ClassCastException.
        this.sendPacket(viewer, (Packet) packet);
    }
}
