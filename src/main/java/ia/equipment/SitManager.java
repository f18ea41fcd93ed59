/*
 * Seats players and other living entities on invisible armor stands and tracks which stand each
 * rider uses. sit and spawnSeat spawn a stand tagged with seatKey, record it for the rider in
 * passengerStands and mount the rider; sit also records the entity sat on in seatEntities so
 * ejectRiderFrom can find its rider. eject removes the stand and clears both maps. On join, a
 * player already riding a tagged stand is put back into passengerStands.
 */
package ia.equipment;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import ia.nms.entity.ItemFrameChecker;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.EulerAngle;

public class SitManager implements Module {
   static SitManager instance;
   /**
    * Byte flag set on every stand spawned here; onPlayerJoin uses it to recognise seats.
    */
   public static final NamespacedKey seatKey = new NamespacedKey("itemsadder", "sit_manager_seat");
   /**
    * Maps each rider to its seat stand, with weak keys.
    */
   private final WeakHashMap passengerStands;
   /**
    * Maps each player to the entity they sat on through sit; spawnSeat does not add to it.
    */
   private final WeakHashMap seatEntities;

   SitManager() {
      this.passengerStands = new WeakHashMap();
      this.seatEntities = new WeakHashMap();
      instance = this;
      EventRegistrar.register(this, dev.lone.itemsadder.Main.getInstance());
   }

   // Tracks seats that a joining player is already riding
   @EventHandler
   private void onPlayerJoin(PlayerJoinEvent event) {
      Player player = event.getPlayer();
      if (player.isInsideVehicle()) {
         Entity vehicleEntity = player.getVehicle();
         if (vehicleEntity instanceof ArmorStand) {
            ArmorStand vehicle = (ArmorStand)vehicleEntity;
            PersistentDataContainer dataContainer = vehicle.getPersistentDataContainer();
            // Only stands carrying seatKey are tracked. seatEntities is not restored here, so
            // ejectRiderFrom cannot find this player until they sit again.
            if (dataContainer.has(seatKey, PersistentDataType.BYTE)) {
               this.passengerStands.put(player, vehicle);
            }
         }

      }
   }

   public static SitManager getInstance() {
      if (instance == null) {
         instance = new SitManager();
      }

      return instance;
   }

   public boolean sitWithDefaultOffset(Player player, Entity cfe, Block standingOn, double yOff, boolean marker, boolean isSmall, boolean canCollide, boolean invertDirection) {
      // With yOff 1.5, a small stand ends 0.5125 above the seat point and a normal one 0.475 below
      // it.
      return this.sit(player, cfe, standingOn, yOff, isSmall ? -0.9875 : -1.975, marker, isSmall, canCollide, invertDirection);
   }

   public boolean sit(Player player, Entity entity, Block standingOn, double height, double defaultOffset, boolean marker, boolean isSmall, boolean canCollide, boolean invertDirection) {
      Object l;
      // Adding 0.5 on x and z centres a block's corner location. An entity's location is cloned so
      // later adds leave the entity untouched.
      if (standingOn != null) {
         l = standingOn.getLocation();
         ((Location)l).add(0.5D, 0.0D, 0.5D);
      } else {
         l = entity.getLocation().clone();
      }

      Location finalLocation = (Location)l;

      // Item frames turn the player opposite the frame's rotation unless invertDirection is set.
      // Other entities keep their yaw, turned 180 degrees when inverted.
      if (ItemFrameChecker.isItemFrame(entity.getType())) {
         finalLocation.setPitch(0.0F);
         BlockFace rotation = EntityUtils.toBlockFace(((ItemFrame)entity).getRotation());
         BlockFace finalRotation = !invertDirection ? rotation.getOppositeFace() : rotation;
         finalLocation.setYaw(EntityUtils.toYaw(finalRotation));
      } else if (invertDirection) {
         finalLocation.setYaw(entity.getLocation().getYaw() + 180.0F);
      }

      // The seat is taken if a player is already there
      Collection<?> playerCollection = EntityUtils.getNearby(finalLocation, 0.5D, EntityType.PLAYER);
      if (playerCollection.size() > 0) {
         return false;
      } else {
         // Teleport happens before the add below, which shifts finalLocation itself to the stand's
         // height.
         player.teleport(finalLocation);
         ArmorStand seatBot = (ArmorStand)finalLocation.getWorld().spawn(finalLocation.add(0.0D, defaultOffset + height, 0.0D), ArmorStand.class, (st) -> {
            st.setVisible(false);
            st.setGravity(marker);
            st.setSmall(isSmall);
            st.setCollidable(canCollide);
            st.setAI(true);
            st.setBasePlate(false);
            st.setCanPickupItems(false);
            st.setRemoveWhenFarAway(false);
            st.setInvulnerable(false);
            st.setSilent(true);
            st.getPersistentDataContainer().set(seatKey, PersistentDataType.BYTE, (byte) 1);
            st.setBodyPose(new EulerAngle(0, 30, 0));
         });
         // A rider with a recorded stand keeps that entry, so the new stand is not recorded.
         if (!this.passengerStands.containsKey(player)) {
            this.passengerStands.put(player, seatBot);
         }

         this.seatEntities.put(player, entity);
         seatBot.setPassenger(player);
         return true;
      }
   }

   public ArmorStand spawnSeat(LivingEntity entity, Location cfeLoc, double yOffset, boolean isSmall) {
      cfeLoc = cfeLoc.clone();
      entity.teleport(cfeLoc);
      ArmorStand seatBot = (ArmorStand)cfeLoc.getWorld().spawn(cfeLoc.add(0.0D, yOffset, 0.0D), ArmorStand.class, (st) -> {
         st.setVisible(false);
         st.setGravity(false);
         st.setAI(true);
         st.setCollidable(false);
         st.setCanPickupItems(false);
         st.setRemoveWhenFarAway(false);
         st.setInvulnerable(false);
         st.setSilent(true);
         st.getPersistentDataContainer().set(seatKey, PersistentDataType.BYTE, (byte) 1);
      });
      if (!this.passengerStands.containsKey(entity)) {
         this.passengerStands.put(entity, seatBot);
      }

      seatBot.setPassenger(entity);
      return seatBot;
   }

   /**
    * A player with no entry has nothing removed, and both maps are cleared anyway.
    */
   public void eject(Player player) {
      if (this.passengerStands.containsKey(player)) {
         ((Entity)this.passengerStands.get(player)).remove();
      }

      this.seatEntities.remove(player);
      this.passengerStands.remove(player);
   }

   /**
    * Ejects only the first player whose seat entity has the same UUID. The method returns right
    * after eject, so the changed map is not iterated further.
    */
   public void ejectRiderFrom(Entity entity) {
      Iterator iterator = this.seatEntities.entrySet().iterator();

      Map.Entry en;
      do {
         if (!iterator.hasNext()) {
            return;
         }

         en = (Map.Entry)iterator.next();
      } while(!((Entity)en.getValue()).getUniqueId().equals(entity.getUniqueId()));

      this.eject((Player)en.getKey());
   }

   /**
    * Players restored on join also count, since only passengerStands is checked.
    */
   public boolean isSitting(Player player) {
      return this.passengerStands.containsKey(player);
   }
}
