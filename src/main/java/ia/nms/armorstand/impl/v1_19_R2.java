/*
 * Shows an equipment model to players as a client-side armor stand mounted on an area effect
 * cloud, using the v1_19_R2 server internals and packets only. The constructor builds both
 * entities to get their ids, positions and data watcher entries, and the two entities reach
 * clients only through the packets sent here. sendSpawn or showTo spawns both entities and mounts
 * them, and the equipment methods then put the item in the configured slot. Setters such as
 * setPose only record state and raise flags like poseChanged, which sendPose or sendMovement later
 * read and clear, so a setter has to run before its sender. Each sender writes raw serialized
 * packets or reuses shared ProtocolLib containers, chosen per viewer.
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
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class v1_19_R2 extends EntityDisplay {
   /**
    * The entities below are never spawned server-side in this class. They supply ids, positions
    * and data watcher entries for the packets.
    */
   private final EntityArmorStand armorStand;
   private final EntityAreaEffectCloud areaEffectCloud;
   /**
    * Built once with both entity ids, so hideFrom removes the stand and the cloud with the same
    * packet.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   /**
    * Single-entry lists holding poseItem and flagsItem, passed to sendMetadata so that a pose or
    * flag update sends just that one watcher entry.
    */
   private final List poseItems;
   private final List flagItems;
   /**
    * These are the live entries of the armor stand's own data watcher, not copies. Writing to them
    * changes what al().c() returns for later metadata packets.
    */
   private final DataWatcher.Item poseItem;
   private final DataWatcher.Item flagsItem;
   /**
    * Derived from the Bukkit slot through PacketSender.slotName. It decides which pose entry is
    * tracked and which slot every equipment packet fills.
    */
   private final EnumItemSlot itemSlot;

   public v1_19_R2(Location location, EquipmentSlot slot, boolean hidden, boolean smallArmorstand) {
      super(location, hidden);
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      // Positions are read back from the created entities through dd(), not taken from the
      // Location. The spawn and teleport packets use these values.
      this.armorStandPosition = new Position(this.armorStand.dd().c, this.armorStand.dd().d, this.armorStand.dd().e);
      this.armorStandId = this.armorStand.ah();
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.t(smallArmorstand);
      this.armorStand.p(0.0F);
      this.armorStand.q(0.0F);
      this.areaEffectCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.areaEffectCloud.ah();
      this.cloudPosition = new Position(this.areaEffectCloud.dd().c, this.areaEffectCloud.dd().d, this.areaEffectCloud.dd().e);
      // The cloud is configured here, and areaCloudRadius stores the value bw() returns after that
      // setup.
      this.areaEffectCloud.S = Integer.MIN_VALUE;
      this.areaEffectCloud.b(-1);
      this.areaEffectCloud.d(Integer.MIN_VALUE);
      this.areaEffectCloud.a(0.0F);
      this.areaEffectCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.areaEffectCloud.j(true);
      this.areaCloudRadius = this.areaEffectCloud.bw();
      // Each self/others field gets its own copy() result, so moveForViewers can move the owner's
      // view and everyone else's view separately.
      this.cloudPositionForSelf = this.cloudPosition.copy();
      this.armorStandPositionForSelf = this.armorStandPosition.copy();
      this.cloudPositionForOthers = this.cloudPosition.copy();
      this.armorStandPositionForOthers = this.armorStandPosition.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ah(), this.areaEffectCloud.ah()});
      this.itemSlot = EnumItemSlot.a(PacketSender.slotName(slot));
      // The data watcher entries are read from the armor stand's watcher map through reflection
      Int2ObjectMap itemMap = (Int2ObjectMap)Reflection.getFieldValue(Reflection.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.al());
      // The pose entry is picked by the same EnumItemSlot.a test that sendSpawn and showTo use.
      // setPose therefore edits the same entry those methods push into the stand.
      this.poseItem = (DataWatcher.Item)itemMap.get(this.itemSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      // Entry 0 is the flags byte that sendFlags edits bit by bit.
      this.flagsItem = (DataWatcher.Item)itemMap.get(0);
      this.poseItems = Lists.newArrayList(new DataWatcher.Item[]{this.poseItem});
      this.flagItems = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
   }

   @Override
   public int getId() {
      return this.armorStand.ah();
   }

   @Override
   public Vector getPosition() {
      // Reads the armor stand entity's cg field directly, not armorStandPosition. Teleports in
      // this class change only the Position objects and packets, so this value can differ from
      // what viewers see.
      return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
   }

   @Override
   public void setPose(float x, float y, float z) {
      // Compares each component with the stored pose and writes only on a real change. Setting the
      // same pose twice leaves poseChanged untouched, so sendPose sends nothing extra.
      Vector3f oldPose = (Vector3f)this.poseItem.b();
      if (oldPose.b() != x || oldPose.c() != y || oldPose.d() != z) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.poseChanged = true;
      }
   }

   @Override
   public boolean setYaw(float scale) {
      // Always returns true.
      super.setYaw(scale);
      // The yaw is stored in aZ and later passed as the spawn packet's velocity argument in
      // sendSpawn and showTo.
      this.armorStand.aZ = scale;
      this.armorStand.p(scale);
      return true;
   }

   private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Position position, double velocity) {
      // The second-to-last argument is always 0, and the last one is the velocity value the caller
      // passes.
      return new PacketPlayOutSpawnEntity(entity.ah(), entity.cs(), position.x, position.y, position.z, entity.dx(), entity.dv(), entity.ag(), 0, entity.di(), velocity);
   }

   @Override
   public void sendSpawn(List viewers) {
      // The current pose is pushed into the stand through d or a, picked by the slot test used in
      // the constructor, before the metadata snapshot is taken.
      if (this.itemSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      // Every packet is built once and shared by all ready viewers. The order is stand spawn,
      // stand metadata, cloud spawn, cloud metadata and then the mount, which refers to both ids
      // and so comes after both spawns.
      PacketPlayOutSpawnEntity spawnPacket = this.createSpawnPacket(this.armorStand, this.armorStandPosition, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata metadataPacket = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
      PacketPlayOutSpawnEntity spawnPacket2 = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition, 0.0D);
      PacketPlayOutEntityMetadata metadataPacket2 = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ah(), this.areaEffectCloud.al().c());
      // au is set to a list holding only the armor stand before the mount packet is built from the
      // cloud, and the packet is built from that list.
      this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.areaEffectCloud);
      int i = 0;

      for(int size = viewers.size(); i < size; ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         // Viewers that are not ready are skipped without being recorded. They receive nothing
         // until showTo or a later sendSpawn reaches them.
         if (viewer.isReady()) {
            this.sendPacket(viewer.player, spawnPacket);
            this.sendPacket(viewer.player, metadataPacket);
            this.sendPacket(viewer.player, spawnPacket2);
            this.sendPacket(viewer.player, metadataPacket2);
            this.sendPacket(viewer.player, mount);
         }
      }

   }

   @Override
   public void showTo(Viewer viewer) {
      // Same packet order as sendSpawn, but for one viewer and without an isReady check, so the
      // caller decides whether the viewer can take it.
      if (this.itemSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      PacketPlayOutSpawnEntity spawnPacket = this.createSpawnPacket(this.armorStand, this.armorStandPosition, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata metadataPacket = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
      PacketPlayOutSpawnEntity spawnPacket2 = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition, 0.0D);
      PacketPlayOutEntityMetadata metadataPacket2 = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ah(), this.areaEffectCloud.al().c());
      this.sendPacket(viewer.player, spawnPacket);
      this.sendPacket(viewer.player, metadataPacket);
      this.sendPacket(viewer.player, spawnPacket2);
      this.sendPacket(viewer.player, metadataPacket2);
      this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
      this.sendPacket(viewer.player, new PacketPlayOutMount(this.areaEffectCloud));
   }

   @Override
   public void hideFrom(Viewer viewer) {
      // Reuses the prebuilt destroy packet, so this sends the same two ids every time.
      this.sendPacket(viewer.player, this.destroyPacket);
   }

   @Override
   public void sendEquipment(List viewer, int customModelData) {
      // The packet comes from equipmentCache, so every call with the same customModelData sends
      // the same packet object.
      PacketPlayOutEntityEquipment packet = this.getEquipment(customModelData);
      int i = 0;

      for(int size = viewer.size(); i < size; ++i) {
         Viewer v = (Viewer)viewer.get(i);
         if (v.isReady()) {
            this.sendPacket(v.player, packet);
         }
      }

   }

   @Override
   public void sendEquipmentTo(Viewer viewer, int customModelData) {
      // The packet is fetched or built even when the viewer is not ready, so the cache still fills
      // in that case.
      PacketPlayOutEntityEquipment packet = this.getEquipment(customModelData);
      if (viewer.isReady()) {
         this.sendPacket(viewer.player, packet);
      }

   }

   @Override
   public void sendHiddenEquipment(List viewers, int customModelData) {
      // Uses hiddenEquipmentCache, whose items carry the fixed potion color instead of
      // potionColor.
      PacketPlayOutEntityEquipment packet = this.getCachedEquipment(customModelData);
      int i = 0;

      for(int size = viewers.size(); i < size; ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isReady()) {
            this.sendPacket(viewer.player, packet);
         }
      }

   }

   @Override
   public void sendItem(Player player, List viewers, ItemStack itemInMainHand) {
      // Works on the NMS copy returned by asNMSCopy, so changes to its tag do not reach the Bukkit
      // stack the caller passed in.
      net.minecraft.world.item.ItemStack nms = CraftItemStack.asNMSCopy(itemInMainHand);
      NBTTagCompound nbt = nms.u();
      // Items without a tag are sent unchanged. For tagged items the display, attribute and plugin
      // keys listed below go through r before the item is sent.
      if (nbt != null) {
         NBTTagCompound display = nbt.p("display");
         display.r("Lore");
         display.r("Name");
         nbt.r("AttributeModifiers");
         nbt.r("PublicBukkitValues");
         nbt.r("itemsadder");
         // A matching Items.sR item whose SkullOwner Id equals the player's UUID ends the method
         // early, and no viewer gets a packet. A null player skips this check and always sends.
         if (player != null && nms.a(Items.sR)) {
            NBTTagCompound skullOwner = nms.b("SkullOwner");
            if (skullOwner != null && skullOwner.b("Id") && player.getUniqueId().equals(skullOwner.a("Id"))) {
               return;
            }
         }
      }

      // The packet is built per call and never cached, unlike the packets from getEquipment.
      List slotList = new ArrayList();
      slotList.add(new Pair(this.itemSlot, nms));
      PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), slotList);
      int i = 0;

      for(int size = viewers.size(); i < size; ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isReady()) {
            this.sendPacket(viewer.player, packet);
         }
      }

   }

   private net.minecraft.world.item.ItemStack createEquipmentItem(int customModelData, boolean isCachedEquipment) {
      // -1 stands for an empty slot. It yields an air stack, ignoring the skin, color and enchant
      // settings.
      if (customModelData == -1) {
         return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
      } else {
         net.minecraft.world.item.ItemStack equipment;
         // With a skin set and usePlayerSkin on, createSkull's result is used and the potion color
         // and enchant settings are skipped.
         if (this.usePlayerSkin && this.playerSkin != null) {
            equipment = CraftItemStack.asNMSCopy(createSkull(this.playerSkin));
         } else {
            equipment = new net.minecraft.world.item.ItemStack(Items.qU, 1);
            equipment.v().a("CustomModelData", customModelData);
            if (isCachedEquipment) {
               // Cached (hidden) items always take this fixed color, while normal items take
               // potionColor. The choice is fixed when the packet is first cached.
               equipment.v().a("CustomPotionColor", 16744062);
            } else {
               equipment.v().a("CustomPotionColor", this.potionColor);
            }

            if (this.enchanted) {
               equipment.a(Enchantments.n, 1);
            }
         }

         // Written again after both branches so the skull item also carries CustomModelData. For
         // the other branch it simply rewrites the same value.
         equipment.v().a("CustomModelData", customModelData);
         return equipment;
      }
   }

   private PacketPlayOutEntityEquipment getCachedEquipment(int customModelData) {
      // Lazy cache keyed by customModelData. Once a packet is stored it is reused, so a later
      // change to playerSkin or enchanted shows only for values not cached yet, unless the cache
      // is cleared.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(customModelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack nms = this.createEquipmentItem(customModelData, true);
         List slotList = new ArrayList();
         slotList.add(new Pair(this.itemSlot, nms));
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.ah(), slotList);
         this.hiddenEquipmentCache.put(customModelData, equipment);
      }

      return equipment;
   }

   private PacketPlayOutEntityEquipment getEquipment(int customModelData) {
      // Same lazy caching as getCachedEquipment, but items take potionColor. After one call, later
      // calls with the same customModelData skip building the item.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment)this.equipmentCache.get(customModelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack nms = this.createEquipmentItem(customModelData, false);
         List slotList = new ArrayList();
         slotList.add(new Pair(this.itemSlot, nms));
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.ah(), slotList);
         this.equipmentCache.put(customModelData, equipment);
      }

      return equipment;
   }

   @Override
   public void sendPose(List viewers) {
      // && binds tighter than ||. With forceSend on, the pose goes out even to an empty list,
      // which loops zero times but still clears poseChanged. Without it, both a viewer and a
      // pending change are needed.
      if (this.forceSend || viewers.size() != 0 && this.poseChanged) {
         this.sendMetadata(viewers, this.poseItems);
         this.poseChanged = false;
      }

   }

   @Override
   public void sendMovement(boolean isPitchYawDifferent, LivingEntity owner, List viewers) {
      // Same gate as sendPose: forceSend, or a non-empty viewer list with positionChanged set.
      if (this.forceSend || viewers.size() != 0 && this.positionChanged) {
         // A pitch/yaw difference hands the whole move to moveForViewers and returns early, so
         // lastYaw is not updated on that path.
         if (isPitchYawDifferent) {
            this.moveForViewers(owner, viewers);
            return;
         }

         boolean firstViewer = false;
         // The stand's teleport is also resent on every 100th tick. For example, tickCount 300
         // gives 300 % 100 == 0, so the stand packet goes out even when the yaw test finds no
         // change.
         boolean encodedYawChanged = EntityManager.tickCount % 100 == 0 || this.lastYaw != this.location.getYaw();
         byte encodedYaw = encodeYaw(this.location.getYaw());
         int i = 0;

         for(int size = viewers.size(); i < size; ++i) {
            Viewer q = (Viewer)viewers.get(i);
            if (q.isReady() && q.canReceiveMovement()) {
               // Raw packets are used only when the setting is on and the viewer either has no
               // ViaVersion layer or does not report the protocol from SharedConstants.c().
               // Everyone else gets the ProtocolLib containers.
               if (Settings.useRawPackets && (!Main.hasViaVersion || !q.usesProtocol(SharedConstants.c()))) {
                  this.sendTeleportPackets(encodedYaw, encodedYawChanged, q.player, this.cloudPosition, this.armorStandPosition);
               } else {
                  // The shared containers are filled only for the first viewer that takes this
                  // path. Later viewers get the same objects, so all of them see identical
                  // coordinates.
                  if (!firstViewer) {
                     if (this.teleportPacket == null) {
                        this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.teleportPacket.getModifier().write(0, this.cloudId);
                     }

                     this.teleportPacket.getModifier().write(1, this.cloudPosition.x);
                     this.teleportPacket.getModifier().write(2, this.cloudPosition.y);
                     this.teleportPacket.getModifier().write(3, this.cloudPosition.z);
                     this.teleportPacket.getModifier().write(4, (byte)0);
                     this.teleportPacket.getModifier().write(5, (byte)0);
                     this.teleportPacket.getModifier().write(6, false);
                     // The stand container is written only when the yaw resend is due. Between
                     // those ticks only the cloud teleport goes out.
                     if (encodedYawChanged) {
                        if (this.armorStandTeleportPacket == null) {
                           this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
                        }

                        this.armorStandTeleportPacket.getModifier().write(1, this.armorStandPosition.x);
                        this.armorStandTeleportPacket.getModifier().write(2, this.armorStandPosition.y);
                        this.armorStandTeleportPacket.getModifier().write(3, this.armorStandPosition.z);
                        this.armorStandTeleportPacket.getModifier().write(4, encodedYaw);
                        this.armorStandTeleportPacket.getModifier().write(5, (byte)0);
                        this.armorStandTeleportPacket.getModifier().write(6, false);
                     }

                     firstViewer = true;
                  }

                  // armorStandTeleportPacket is sent only under the same encodedYawChanged test
                  // that created and filled it, so it is never null here.
                  this.sendPacket(q.player, this.teleportPacket);
                  if (encodedYawChanged) {
                     this.sendPacket(q.player, this.armorStandTeleportPacket);
                  }
               }
            }
         }

         // Stores the encoded byte, which the next call's yaw test reads.
         this.lastYaw = encodedYaw;
         this.positionChanged = false;
      }

   }

   public void moveForViewers(LivingEntity owner, List viewers) {
      // updatePositions runs first so the self and others positions are current before any packet
      // is written.
      this.updatePositions();
      boolean firstViewer = false;
      // Unlike sendMovement, only the 100-tick rule triggers the stand's teleport here.
      boolean encodedYawChanged = EntityManager.tickCount % 100 == 0;
      byte encodedYaw = encodeYaw(this.location.getYaw());
      int i = 0;

      for(int size = viewers.size(); i < size; ++i) {
         Viewer q = (Viewer)viewers.get(i);
         if (q.isReady() && q.canReceiveMovement()) {
            boolean isSelf = q.player == owner;
            // Per viewer: raw packets take the owner's or the others' positions straight from the
            // fields, with no shared state.
            if (Settings.useRawPackets && (!Main.hasViaVersion || !q.usesProtocol(SharedConstants.c()))) {
               if (isSelf) {
                  this.sendTeleportPackets(encodedYaw, encodedYawChanged, q.player, this.cloudPositionForSelf, this.armorStandPositionForSelf);
               } else {
                  this.sendTeleportPackets(encodedYaw, encodedYawChanged, q.player, this.cloudPositionForOthers, this.armorStandPositionForOthers);
               }
            } else {
               if (this.teleportPacket == null) {
                  this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.teleportPacket.getModifier().write(0, this.cloudId);
               }

               // Created under the same tickCount % 100 test that updateTeleportPackets uses
               // before writing into it, so the container exists whenever it is written.
               if (encodedYawChanged && this.armorStandTeleportPacket == null) {
                  this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
               }

               // The owner's coordinates are written into the shared container. For another viewer
               // that comes after the owner, the container has to be rewritten, so the next
               // non-owner viewer after the owner rewrites it with the others' position.
               if (isSelf) {
                  this.updateTeleportPackets(this.cloudPositionForSelf, this.armorStandPositionForSelf);
                  firstViewer = false;
               } else if (!firstViewer) {
                  this.updateTeleportPackets(this.cloudPositionForOthers, this.armorStandPositionForOthers);
                  firstViewer = true;
               }

               this.sendPacket(q.player, this.teleportPacket);
               if (encodedYawChanged) {
                  this.sendPacket(q.player, this.armorStandTeleportPacket);
               }
            }
         }
      }

      this.positionChanged = false;
   }

   private void updateTeleportPackets(Position cloudPositionFixed, Position armorStandPositionFixed) {
      // Re-evaluates the 100-tick test itself instead of taking a flag. The stand's coordinates
      // and yaw are rewritten only on those ticks, and the cloud's coordinates on every call.
      boolean updateEveryAsFrame = EntityManager.tickCount % 100 == 0;
      this.teleportPacket.getModifier().write(1, cloudPositionFixed.x);
      this.teleportPacket.getModifier().write(2, cloudPositionFixed.y);
      this.teleportPacket.getModifier().write(3, cloudPositionFixed.z);
      if (updateEveryAsFrame) {
         this.armorStandTeleportPacket.getModifier().write(1, armorStandPositionFixed.x);
         this.armorStandTeleportPacket.getModifier().write(2, armorStandPositionFixed.y);
         this.armorStandTeleportPacket.getModifier().write(3, armorStandPositionFixed.z);
         this.armorStandTeleportPacket.getModifier().write(4, encodeYaw(this.location.getYaw()));
      }

   }

   private void sendTeleportPackets(byte encodedYaw, boolean updateYaw, Player viewer, Position cloudPositionFixed, Position armorStandPositionFixed) {
      // Raw entity teleport packet (id 100) for the cloud
      PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
      serializer.writeByte(100);
      serializer.d(this.cloudId);
      serializer.writeDouble(cloudPositionFixed.x);
      serializer.writeDouble(cloudPositionFixed.y);
      serializer.writeDouble(cloudPositionFixed.z);
      serializer.writeByte(0);
      serializer.writeByte(0);
      serializer.writeBoolean(false);
      PacketSenderRegistry.sendSerialized(viewer, serializer);
      // The stand's teleport is a second raw packet with encodedYaw in place of the cloud's first
      // zero byte, sent only when updateYaw is true.
      if (updateYaw) {
         PacketDataSerializer serializer2 = new PacketDataSerializer(Unpooled.buffer(30));
         serializer2.writeByte(100);
         serializer2.d(this.armorStandId);
         serializer2.writeDouble(armorStandPositionFixed.x);
         serializer2.writeDouble(armorStandPositionFixed.y);
         serializer2.writeDouble(armorStandPositionFixed.z);
         serializer2.writeByte(encodedYaw);
         serializer2.writeByte(0);
         serializer2.writeBoolean(false);
         PacketSenderRegistry.sendSerialized(viewer, serializer2);
      }

   }

   @Override
   public void sendFlags(List viewers) {
      // Returns at once for an empty viewer list, so the flag byte is left unchanged. There is no
      // forceSend check, and the flags are sent whether or not they changed.
      if (viewers.size() != 0) {
         // Bit 0 is set when onFire is on and cleared otherwise (-2 masks out only that bit). For
         // example, 0x20 becomes 0x21 on fire, and 0x21 goes back to 0x20.
         if (this.onFire) {
            this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() | 1));
         } else {
            this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() & -2));
         }

         this.sendMetadata(viewers, this.flagItems);
      }
   }

   @Override
   public void sendAttributes(Player target) {
      // Writes 1.0 into the GenericAttributes.a attribute through a before the attribute packet is
      // built. The packet goes only to the target, not to a viewer list.
      this.armorStand.a(GenericAttributes.a).a(1.0D);
      this.sendPacket(target, new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eD().b()));
   }

   private void sendMetadata(List viewers, List items) {
      // Raw viewers each get a freshly serialized packet. ProtocolLib viewers share
      // metadataPacket, whose entry list is encoded once per call by the first such viewer.
      boolean firstViewer = false;
      int i = 0;

      for(int size = viewers.size(); i < size; ++i) {
         Viewer q = (Viewer)viewers.get(i);
         if (q.isReady() && q.canReceiveMetadata()) {
            // Uses the same raw-or-ProtocolLib test as the movement methods.
            if (Settings.useRawPackets && (!Main.hasViaVersion || !q.usesProtocol(SharedConstants.c()))) {
               // Raw entity metadata packet (id 78)
               PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
               serializer.writeByte(78);
               serializer.d(this.armorStandId);
               writeWatchers(encodeItems(items), serializer);
               PacketSenderRegistry.sendSerialized(q.player, serializer);
            } else {
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.armorStandId);
               }

               // Entity id slot 0 is written only when the container is created. Slot 1 is
               // rewritten on each call, so entries from an earlier call are not sent again.
               if (!firstViewer) {
                  this.metadataPacket.getModifier().write(1, encodeItems(items));
                  firstViewer = true;
               }

               this.sendPacket(q.player, this.metadataPacket);
            }
         }
      }

   }

   public void sendPacket(Player player, Packet packet) {
      // A player whose handle has no connection gets nothing, with no error raised.
      ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
      if (connection != null) {
         connection.a(packet);
      }

   }

   public static void writeWatchers(List itemList, PacketDataSerializer serializer) {
      // Each entry serializes itself through a, in list order, and the list is closed with byte
      // 255.
      DataWatcher.b item;
      for(Iterator iterator = itemList.iterator(); iterator.hasNext(); item.a(serializer)) {
         item = (DataWatcher.b)iterator.next();
      }

      serializer.writeByte(255);
   }

   public List encodeItems(List items) {
      // Converts each entry through e(). An empty input returns null rather than an empty list,
      // because the list is created only when the first entry arrives.
      List packedItems = null;

      DataWatcher.Item item;
      for(Iterator iterator = items.iterator(); iterator.hasNext(); packedItems.add(item.e())) {
         item = (DataWatcher.Item)iterator.next();
         if (packedItems == null) {
            packedItems = new ArrayList();
         }
      }

      return packedItems;
   }

   @Override
   public void sendRawPacket(Player viewer, Object packet) {
      // Passes the object straight to sendPacket. It must be a Packet, or the cast throws.
      this.sendPacket(viewer, (Packet)packet);
   }
}
