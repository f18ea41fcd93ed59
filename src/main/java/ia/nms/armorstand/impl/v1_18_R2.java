/*
 * Displays an item to players through packets alone, using an armor stand that holds the item in
 * one equipment slot and an area effect cloud that the armor stand is mounted onto. The
 * constructor builds both entities and keeps live data-watcher entries for the pose and the flags.
 * showTo and sendSpawn send spawn, metadata and mount packets, after which the equipment, pose,
 * flag and movement methods push updates to a list of viewers. Each update goes out either as a
 * ProtocolLib packet reused across viewers or as raw bytes in a fresh buffer, chosen per viewer by
 * Settings.useRawPackets and a ViaVersion protocol check. Equipment packets are cached per cmd
 * value in inherited maps, and hideFrom removes both entities with one prebuilt destroy packet.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import dev.lone.itemsadder.Main;

import ia.equipment.Position;
import ia.equipment.EntityManager;
import ia.equipment.Settings;
import ia.equipment.Viewer;
import ia.nms.armorstand.EntityDisplay;
import ia.nms.reflection.Reflection;
import ia.nms.packet.PacketSenderRegistry;
import item.PacketSender;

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
import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Each instance owns one armor stand and one cloud, and reuses ProtocolLib containers and cached
 * equipment packets across calls, so its methods write into shared packet objects before sending
 * them.
 */
public class v1_18_R2 extends EntityDisplay {
   /**
    * Supplies the id, data watcher and spawn values for the packets; setYaw and setPose keep it in
    * step, so spawn packets built later match the current state.
    */
   private final EntityArmorStand armorStand;
   /**
    * Carrier the armor stand is mounted onto; its teleport goes out on every movement update,
    * while the armor stand's own teleport goes out only when rotation is refreshed.
    */
   private final EntityAreaEffectCloud areaEffectCloud;
   /**
    * Prebuilt once with both entity ids, so hideFrom removes the armor stand and the cloud with
    * one packet.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   /**
    * Single-entry lists handed to sendMetadata, so a pose or flag update sends only that one
    * data-watcher entry, not the whole watcher.
    */
   private final ImmutableList poseItems;
   private final ImmutableList flagItems;
   /**
    * Live entry taken from the armor stand's own data-watcher map, so changing it also changes
    * what later full-metadata spawn packets carry.
    */
   private final DataWatcher.Item poseItem;
   private final DataWatcher.Item flagsItem;
   /**
    * Slot the item is sent in; it also decides which pose entry poseItem refers to.
    */
   private final EnumItemSlot slot;

   public v1_18_R2(Location location, EquipmentSlot equipmentSlot, boolean visible, boolean small) {
      super(location, visible);
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      // The position is read back from the entity right after construction, not taken from the
      // Location.
      this.armorStandPosition = new Position(this.armorStand.cV().b, this.armorStand.cV().c, this.armorStand.cV().d);
      this.armorStandId = this.armorStand.ae();
      // These settings are applied before any packet is built, so the first spawn metadata already
      // includes them.
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.t(small);
      this.armorStand.o(0.0F);
      this.armorStand.p(0.0F);
      this.areaEffectCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.areaEffectCloud.ae();
      this.cloudPosition = new Position(this.areaEffectCloud.cV().b, this.areaEffectCloud.cV().c, this.areaEffectCloud.cV().d);
      this.areaEffectCloud.S = Integer.MIN_VALUE;
      this.areaEffectCloud.b(-1);
      this.areaEffectCloud.d(Integer.MIN_VALUE);
      this.areaEffectCloud.a(0.0F);
      this.areaEffectCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.areaEffectCloud.j(true);
      // Stored in the inherited areaCloudRadius only after the cloud settings above have been
      // applied.
      this.areaCloudRadius = this.areaEffectCloud.bq();
      this.cloudPositionForSelf = this.cloudPosition.copy();
      this.armorStandPositionForSelf = this.armorStandPosition.copy();
      this.cloudPositionForOthers = this.cloudPosition.copy();
      this.armorStandPositionForOthers = this.armorStandPosition.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ae(), this.areaEffectCloud.ae()});
      // The Bukkit slot is mapped to an NMS slot by name through PacketSender.slotName and
      // EnumItemSlot.a.
      this.slot = EnumItemSlot.a(PacketSender.slotName(equipmentSlot));
      // Reflection pulls the entry map out of the stand's data watcher, because the entries are
      // needed as objects that can be changed in place.
      Int2ObjectMap map = (Int2ObjectMap)Reflection.getValue(Reflection.findField(DataWatcher.class, Int2ObjectMap.class), (Object)this.armorStand.ai());
      // For slot EnumItemSlot.a the entry keyed by bK is used; for every other slot, the entry
      // keyed by bH.
      this.poseItem = (DataWatcher.Item)map.get(this.slot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      // Key 0 holds the entity flags byte that sendFlags edits.
      this.flagsItem = (DataWatcher.Item)map.get(0);
      this.poseItems = ImmutableList.of(this.poseItem);
      this.flagItems = ImmutableList.of(this.flagsItem);
   }

   @Override
   public int getId() {
      // Same value as armorStandId, read from the entity on each call.
      return this.armorStand.ae();
   }

   @Override
   public Vector getPosition() {
      // Builds a new Vector on each call from the three components of the stand's cg field;
      // changing the Vector does not move the stand.
      return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
   }

   @Override
   public void setPose(float x, float y, float z) {
      // Compares against the live entry, so a repeated call with the same angles, such as
      // setPose(0, 90, 0) twice, leaves poseChanged untouched and sends nothing.
      Vector3f vector = (Vector3f)this.poseItem.b();
      if (vector.b() != x || vector.c() != y || vector.d() != z) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.poseChanged = true;
      }
   }

   @Override
   public boolean setYaw(float yaw) {
      // The inherited yaw is set first, then both armor stand yaw fields, so a spawn packet built
      // later carries the new yaw; the method always returns true.
      super.setYaw(yaw);
      this.armorStand.aZ = yaw;
      this.armorStand.o(yaw);
      return true;
   }

   /**
    * Takes the entity id and other values from the entity itself but the coordinates from the
    * given Position, so the cached Position, not the entity's coordinates, decides where it
    * appears.
    */
   private PacketPlayOutSpawnEntity createSpawnPacket(Entity e, Position position) {
      return new PacketPlayOutSpawnEntity(e.ae(), e.cm(), position.x, position.y, position.z, e.do__2(), e.dn(), e.ad(), 0, e.da());
   }

   @Override
   public void sendSpawn(List viewers) {
      // Each packet is built once and the same object goes to every active viewer; inactive
      // viewers get nothing.
      PacketPlayOutSpawnEntity spawn1 = this.createSpawnPacket(this.armorStand, this.armorStandPosition);
      PacketPlayOutEntityMetadata metadata1 = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity spawn2 = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition);
      PacketPlayOutEntityMetadata metadata2 = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ae(), this.areaEffectCloud.ai(), true);
      // The cloud's au list must hold the armor stand before the mount packet is built from the
      // cloud, so these two lines must stay in this order.
      this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.areaEffectCloud);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            // For each viewer, both entities are spawned with their metadata first, and the mount,
            // which refers to both ids, comes last.
            this.sendPacket(viewer.player, spawn1);
            this.sendPacket(viewer.player, metadata1);
            this.sendPacket(viewer.player, spawn2);
            this.sendPacket(viewer.player, metadata2);
            this.sendPacket(viewer.player, mount);
         }
      }

   }

   @Override
   public void showTo(Viewer viewer) {
      // Sends the same packets as sendSpawn to a single viewer, without checking isActive.
      PacketPlayOutSpawnEntity spawn1 = this.createSpawnPacket(this.armorStand, this.armorStandPosition);
      PacketPlayOutEntityMetadata metadata1 = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity spawn2 = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition);
      PacketPlayOutEntityMetadata metadata2 = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ae(), this.areaEffectCloud.ai(), true);
      this.sendPacket(viewer.player, spawn1);
      this.sendPacket(viewer.player, metadata1);
      this.sendPacket(viewer.player, spawn2);
      this.sendPacket(viewer.player, metadata2);
      this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.areaEffectCloud);
      this.sendPacket(viewer.player, mount);
   }

   @Override
   public void hideFrom(Viewer viewer) {
      // The single prebuilt destroy packet is reused for every call.
      this.sendPacket(viewer.player, this.destroyPacket);
   }

   @Override
   public void sendEquipment(List viewers, int cmd) {
      // The cached packet for cmd is fetched once, and the same object goes to every active
      // viewer.
      PacketPlayOutEntityEquipment packet = this.getEquipment(cmd);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, packet);
         }
      }

   }

   @Override
   public void sendEquipmentTo(Viewer viewer, int cmd) {
      // The packet is fetched or built even when the viewer is inactive, but it is only sent when
      // the viewer is active.
      PacketPlayOutEntityEquipment packet = this.getEquipment(cmd);
      if (viewer.isActive()) {
         this.sendPacket(viewer.player, packet);
      }

   }

   @Override
   public void sendHiddenEquipment(List viewers, int cmd) {
      // Works like sendEquipment but takes the tinted item from a separate cache, so the tinted
      // and normal packets for one cmd never replace each other.
      PacketPlayOutEntityEquipment packet = this.getTintedEquipment(cmd);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, packet);
         }
      }

   }

   @Override
   public void sendItem(Player player, List viewers, ItemStack item) {
      // Works on an NMS copy, so removing tag keys below leaves the caller's ItemStack unchanged.
      net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
      NBTTagCompound compound = nmsItem.t();
      // An item without a tag skips both the stripping and the skull check and is sent as it is.
      if (compound != null) {
         // Lore, name, attribute modifiers and plugin data are removed before the item reaches
         // other players.
         NBTTagCompound display = compound.p("display");
         display.r("Lore");
         display.r("Name");
         compound.r("AttributeModifiers");
         compound.r("PublicBukkitValues");
         compound.r("itemsadder");
         // a head showing the viewer's own skin is not sent to that viewer
         if (player != null && nmsItem.a(Items.rt)) {
            // Returning here skips the packet for every viewer in the list, not only for player; a
            // skull owner without an Id entry is sent normally.
            NBTTagCompound skullOwner = nmsItem.b("SkullOwner");
            if (skullOwner != null && skullOwner.b("Id") && player.getUniqueId().equals(skullOwner.a("Id"))) {
               return;
            }
         }
      }

      List list = new ArrayList();
      // A fresh packet is built on each call rather than cached, since the item comes from the
      // caller.
      list.add(new Pair(this.slot, nmsItem));
      PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), list);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, packet);
         }
      }

   }

   /**
    * Builds the item for a cmd value; -1 gives an air item, which empties the slot.
    */
   private net.minecraft.world.item.ItemStack createItemStack(int cmd, boolean tinted) {
      if (cmd == -1) {
         return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
      } else {
         net.minecraft.world.item.ItemStack stack;
         // The skull is used only when usePlayerSkin is set and a skin is present; otherwise the
         // Items.pF item with a potion color is built.
         if (this.usePlayerSkin && this.playerSkin != null) {
            stack = CraftItemStack.asNMSCopy(EntityDisplay.createSkull(this.playerSkin));
         } else {
            stack = new net.minecraft.world.item.ItemStack(Items.pF, 1);
            stack.u().a("CustomModelData", cmd);
            // A tinted item gets a fixed color constant in place of the configured potionColor.
            if (tinted) {
               stack.u().a("CustomPotionColor", 16744062);
            } else {
               stack.u().a("CustomPotionColor", this.potionColor);
            }

            if (this.enchanted) {
               stack.a(Enchantments.m, 1);
            }
         }

         // Written again after both branches so the skull also carries the cmd; on the other
         // branch it overwrites the same value. Example: cmd 10001 gives CustomModelData 10001 on
         // either item.
         stack.u().a("CustomModelData", cmd);
         return stack;
      }
   }

   private PacketPlayOutEntityEquipment getTintedEquipment(int cmd) {
      // A packet is built once per cmd and then reused; createItemStack does not run again for a
      // cmd already in hiddenEquipmentCache, so later changes to potionColor, enchanted or the
      // skin do not reach that cached packet.
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(cmd);
      if (packet == null) {
         net.minecraft.world.item.ItemStack item = this.createItemStack(cmd, true);
         List list = new ArrayList();
         list.add(new Pair(this.slot, item));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), list);
         this.hiddenEquipmentCache.put(cmd, packet);
      }

      return packet;
   }

   private PacketPlayOutEntityEquipment getEquipment(int cmd) {
      // Same caching as getTintedEquipment, keyed by cmd in equipmentCache and holding the
      // untinted item.
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(cmd);
      if (packet == null) {
         net.minecraft.world.item.ItemStack item = this.createItemStack(cmd, false);
         List list = new ArrayList();
         list.add(new Pair(this.slot, item));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), list);
         this.equipmentCache.put(cmd, packet);
      }

      return packet;
   }

   @Override
   public void sendPose(List viewers) {
      // Reads as forceSend || (viewers not empty && poseChanged). With forceSend an unchanged pose
      // is still sent; with an empty list and no forceSend the flag stays set, so the change goes
      // out once viewers appear.
      if (this.forceSend || viewers.size() != 0 && this.poseChanged) {
         this.sendMetadata(viewers, this.poseItems);
         this.poseChanged = false;
      }
   }

   @Override
   public void sendMovement(boolean runnedFromSync, LivingEntity entity, List viewers) {
      // runnedFromSync hands the work to updateViewers, which gives the wearer separate positions;
      // the other path sends the shared cloudPosition and armorStandPosition to everyone.
      if (this.forceSend || viewers.size() != 0 && this.positionChanged) {
         if (runnedFromSync) {
            this.updateViewers(entity, viewers);
         } else {
            byte rotation = this.encodeYaw(this.location.getYaw());
            // The armor stand teleport, which carries the yaw, goes out every 100 ticks or when
            // the encoded yaw byte differs from the last one. Example: with an unchanged yaw it is
            // skipped at tickCount 250 and sent at tickCount 300.
            boolean updateRotation = EntityManager.tickCount % 100 == 0 || this.lastYaw != rotation;
            boolean firstWrite = true;

            for(int i = 0; i < viewers.size(); ++i) {
               Viewer viewer = (Viewer)viewers.get(i);
               if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                  // Raw bytes are used when useRawPackets is on and either ViaVersion is absent or
                  // the viewer is not on a protocol other than SharedConstants.c(); otherwise
                  // ProtocolLib packets are sent.
                  if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.isOtherProtocol(SharedConstants.c()))) {
                     this.sendRawTeleport(rotation, updateRotation, viewer.player, this.cloudPosition, this.armorStandPosition);
                  } else {
                     // On this path the reused ProtocolLib containers are filled only for the
                     // first viewer, and every later viewer gets the same objects unchanged.
                     if (firstWrite) {
                        firstWrite = false;
                        if (this.teleportPacket == null) {
                           this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.teleportPacket.getModifier().write(0, this.cloudId);
                        }

                        this.teleportPacket.getModifier().write(1, this.cloudPosition.x);
                        this.teleportPacket.getModifier().write(2, this.cloudPosition.y);
                        this.teleportPacket.getModifier().write(3, this.cloudPosition.z);
                        // The cloud teleport always carries zero yaw and pitch; only the armor
                        // stand packet carries the rotation.
                        this.teleportPacket.getModifier().write(4, (byte)0);
                        this.teleportPacket.getModifier().write(5, (byte)0);
                        this.teleportPacket.getModifier().write(6, false);
                        if (updateRotation) {
                           if (this.armorStandTeleportPacket == null) {
                              this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                              this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
                           }

                           this.armorStandTeleportPacket.getModifier().write(1, this.armorStandPosition.x);
                           this.armorStandTeleportPacket.getModifier().write(2, this.armorStandPosition.y);
                           this.armorStandTeleportPacket.getModifier().write(3, this.armorStandPosition.z);
                           this.armorStandTeleportPacket.getModifier().write(4, rotation);
                           this.armorStandTeleportPacket.getModifier().write(5, (byte)0);
                           this.armorStandTeleportPacket.getModifier().write(6, false);
                        }
                     }

                     this.sendPacket(viewer.player, this.teleportPacket);
                     if (updateRotation) {
                        this.sendPacket(viewer.player, this.armorStandTeleportPacket);
                     }
                  }
               }
            }

            // Recorded even when no viewer got a rotation packet, so the yaw-change test compares
            // with the last computed yaw, not the last sent one.
            this.lastYaw = rotation;
            this.positionChanged = false;
         }
      }
   }

   public void updateViewers(LivingEntity entity, List viewers) {
      // updatePositions runs before any of the self or others positions are read.
      this.updatePositions();
      boolean firstWrite = true;
      // Here rotation is refreshed only on every 100th tick; a change of yaw alone does not
      // trigger it.
      boolean updateRotation = EntityManager.tickCount % 100 == 0;
      byte rotation = this.encodeYaw(this.location.getYaw());

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMovement()) {
            // the wearer gets its own positions, everyone else the shared ones
            boolean isSelf = viewer.player == entity;
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.isOtherProtocol(SharedConstants.c()))) {
               if (isSelf) {
                  this.sendRawTeleport(rotation, updateRotation, viewer.player, this.cloudPositionForSelf, this.armorStandPositionForSelf);
               } else {
                  this.sendRawTeleport(rotation, updateRotation, viewer.player, this.cloudPositionForOthers, this.armorStandPositionForOthers);
               }
            } else {
               if (this.teleportPacket == null) {
                  this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.teleportPacket.getModifier().write(0, this.cloudId);
               }

               // The armor stand container is created only on rotation ticks, which are the same
               // ticks on which writePositions writes into it.
               if (updateRotation && this.armorStandTeleportPacket == null) {
                  this.armorStandTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.armorStandTeleportPacket.getModifier().write(0, this.armorStandId);
               }

               // After the wearer's positions go into the shared container, firstWrite is reset so
               // the next other viewer rewrites the others positions. Example: viewers [A, self,
               // B] write others, then self, then others again.
               if (isSelf) {
                  this.writePositions(this.cloudPositionForSelf, this.armorStandPositionForSelf);
                  firstWrite = true;
               } else if (firstWrite) {
                  firstWrite = false;
                  this.writePositions(this.cloudPositionForOthers, this.armorStandPositionForOthers);
               }

               this.sendPacket(viewer.player, this.teleportPacket);
               if (updateRotation) {
                  this.sendPacket(viewer.player, this.armorStandTeleportPacket);
               }
            }
         }
      }

      this.positionChanged = false;
   }

   /**
    * Needs teleportPacket to exist, and armorStandTeleportPacket as well on ticks divisible by
    * 100; updateViewers creates both before calling. The stand's yaw is encoded again from
    * location rather than passed in by the caller.
    */
   private void writePositions(Position cloud, Position stand) {
      boolean updateRotation = EntityManager.tickCount % 100 == 0;
      this.teleportPacket.getModifier().write(1, cloud.x);
      this.teleportPacket.getModifier().write(2, cloud.y);
      this.teleportPacket.getModifier().write(3, cloud.z);
      if (updateRotation) {
         this.armorStandTeleportPacket.getModifier().write(1, stand.x);
         this.armorStandTeleportPacket.getModifier().write(2, stand.y);
         this.armorStandTeleportPacket.getModifier().write(3, stand.z);
         this.armorStandTeleportPacket.getModifier().write(4, this.encodeYaw(this.location.getYaw()));
      }

   }

   /**
    * Writes each teleport into a new buffer on every call and hands the bytes to
    * PacketSenderRegistry; 30 is only the starting capacity, and the buffer grows as needed.
    */
   private void sendRawTeleport(byte rotation, boolean updateRotation, Player player, Position cloud, Position stand) {
      PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
      // entity teleport packet id
      serializer.writeByte(98);
      serializer.d(this.cloudId);
      serializer.writeDouble(cloud.x);
      serializer.writeDouble(cloud.y);
      serializer.writeDouble(cloud.z);
      // The cloud's yaw and pitch are zero and the final boolean is false, matching the
      // ProtocolLib path.
      serializer.writeByte(0);
      serializer.writeByte(0);
      serializer.writeBoolean(false);
      PacketSenderRegistry.sendSerialized(player, serializer);
      if (updateRotation) {
         PacketDataSerializer serializer2 = new PacketDataSerializer(Unpooled.buffer(30));
         serializer2.writeByte(98);
         serializer2.d(this.armorStandId);
         serializer2.writeDouble(stand.x);
         serializer2.writeDouble(stand.y);
         serializer2.writeDouble(stand.z);
         // Only the armor stand packet carries the encoded yaw.
         serializer2.writeByte(rotation);
         serializer2.writeByte(0);
         serializer2.writeBoolean(false);
         PacketSenderRegistry.sendSerialized(player, serializer2);
      }

   }

   @Override
   public void sendFlags(List viewers) {
      // With no viewers the flag byte is left unchanged, so onFire is applied on the next call
      // that has viewers.
      if (viewers.size() != 0) {
         // bit 0 of the entity flags is the on-fire flag
         if (this.onFire) {
            // Example: flags 32 with onFire gives 32 | 1 = 33; clearing gives 33 & -2 = 32, and
            // all other bits stay as they are.
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
         } else {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
         }

         this.sendMetadata(viewers, this.flagItems);
      }
   }

   @Override
   public void sendAttributes(Player viewer) {
      // The attribute value is set on the stand on every call, before the packet is built from its
      // attribute data, so the packet includes it.
      this.armorStand.a(GenericAttributes.a).a(1.0);
      this.sendPacket(viewer, new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eq().b()));
   }

   private void sendMetadata(List viewers, ImmutableList items) {
      // The opposite test to the movement paths: ProtocolLib is used when raw packets are off, or
      // when the viewer is on another protocol under ViaVersion.
      boolean firstWrite = true;

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
            if (!Settings.useRawPackets || Main.hasViaVersion && viewer.isOtherProtocol(SharedConstants.c())) {
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.armorStandId);
               }

               // The items list is written into the shared container only once per call, and every
               // ProtocolLib viewer gets that same packet object.
               if (firstWrite) {
                  firstWrite = false;
                  this.metadataPacket.getModifier().write(1, items);
               }

               this.sendPacket(viewer.player, this.metadataPacket);
            } else {
               // The raw path builds a new buffer for each viewer: packet id, then armorStandId,
               // then the entries encoded by DataWatcher.a.
               PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
               // entity metadata packet id
               serializer.writeByte(77);
               serializer.d(this.armorStandId);
               DataWatcher.a(items, serializer);
               PacketSenderRegistry.sendSerialized(viewer.player, serializer);
            }
         }
      }

   }

   /**
    * Packets go straight to the player's connection; when that connection field is null, the
    * packet is dropped without an error.
    */
   public void sendPacket(Player player, Packet packet) {
      ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
      if (connection != null) {
         connection.a(packet);
      }

   }

   @Override
   public void sendRawPacket(Player player, Object packet) {
      this.sendPacket(player, (Packet)packet);
   }
}
