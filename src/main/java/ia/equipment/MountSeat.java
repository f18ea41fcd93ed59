package ia.equipment;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;

/**
 * A seat at a mount bone of a custom entity: the passenger rides an invisible marker stand kept
 * at the bone, and steers the entity.
 */
public class MountSeat {
    public final EntityInstance.BonePart bone;
    public LivingEntity passenger;
    private ArmorStand stand;

    public MountSeat(EntityInstance.BonePart bone) {
        this.bone = bone;
    }

    public EntityInstance getOwner() {
        return bone.owner;
    }

    public boolean hasPassenger() {
        return passenger != null;
    }

    public void setPassenger(LivingEntity passenger) {
        this.passenger = passenger;
        Location location = bone.locate(bone.owner.getLocation());
        // The consumer sets the stand up before it enters the world. As a marker it has no hitbox,
        // and as a non-persistent entity it is not saved with the chunk.
        stand = location.getWorld().spawn(location, ArmorStand.class, st -> {
            st.setVisible(false);
            st.setMarker(true);
            st.setGravity(false);
            st.setPersistent(false);
        });
        // The passenger rides the stand, not the entity.
        stand.addPassenger(passenger);
    }

    public void removePassenger() {
        LivingEntity old = passenger;
        // Both fields are cleared first, so hasPassenger is false at once and a second call finds
        // no stand and does nothing.
        passenger = null;
        if (stand != null) {
            ArmorStand seat = stand;
            stand = null;
            // Eject and removal happen through Scheduler.runSync; the 0.5 lift puts the rider
            // above the spot it left.
            Scheduler.runSync(() -> {
                seat.eject();
                seat.remove();
                if (old != null) old.teleport(old.getLocation().add(0, 0.5, 0));
            });
        }
    }

    /** Keeps the seat at its bone (server thread only). */
    public void syncPassenger() {
        // stand and passenger are set and cleared together, so a stand here means a passenger too.
        if (stand == null || !Bukkit.isPrimaryThread()) return;
        Location location = bone.locate(bone.owner.getLocation());
        // The seat faces where the rider looks.
        location.setYaw(passenger.getLocation().getYaw());
        stand.teleport(location);
    }

    /** Puts the passenger back on the seat after the seat was redrawn. */
    public void resync() {
        if (stand != null && passenger != null && !stand.getPassengers().contains(passenger)) stand.addPassenger(passenger);
    }

    /** A passenger that died, left or got off frees the seat. */
    public void updatePassenger() {
        // The seat is freed when the rider is dead or gone, when there is no stand, or when the
        // rider is no longer on the stand.
        if (passenger != null && (!passenger.isValid() || stand == null || !stand.getPassengers().contains(passenger))) {
            EntityManager.getInstance().removePassenger(passenger);
        }
    }

    /** The rider steers: the entity turns to where the rider looks. */
    public void tick() {
        LivingEntity vehicle = bone.owner.getEntity();
        if (passenger == null || vehicle == null) return;
        Location location = vehicle.getLocation();
        // Only the yaw is taken from the rider; position and pitch stay the entity's.
        location.setYaw(passenger.getLocation().getYaw());
        vehicle.teleport(location);
    }
}
