package ia.nms.armorstand;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import ia.equipment.Position;
import ia.equipment.Viewer;
import ia.nms.nbt.NCompound;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;
import ia.nms.nbt.NBTTypeId;
import ia.nms.reflection.Reflection;

import java.util.HashMap;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * A model part shown through packets only: an invisible armor stand wearing the item, riding an
 * invisible area effect cloud. Each server version builds the two entities and their packets.
 */
public abstract class EntityDisplay {
    /**
     * Where the part is; its yaw turns the stand.
     */
    protected Location location;
    protected int armorStandId;
    protected int cloudId;
    protected Position armorStandPosition;
    protected Position cloudPosition;
    /**
     * Where the wearer itself sees the stand and the cloud, and where the other players see them.
     */
    protected Position armorStandPositionForSelf;
    protected Position armorStandPositionForOthers;
    protected Position cloudPositionForSelf;
    protected Position cloudPositionForOthers;
    /**
     * The height the stand rides at on the cloud.
     */
    protected float areaCloudRadius;
    protected PacketContainer armorStandTeleportPacket;
    protected PacketContainer teleportPacket;
    protected PacketContainer metadataPacket;
    /**
     * Equipment packets by model id (the hidden ones use a fixed tint).
     */
    protected HashMap<Integer, PacketPlayOutEntityEquipment> equipmentCache = new HashMap<>();
    protected HashMap<Integer, PacketPlayOutEntityEquipment> hiddenEquipmentCache = new HashMap<>();
    protected boolean enchanted;
    protected boolean onFire;
    protected boolean forceSend;
    protected boolean positionChanged;
    protected boolean poseChanged;
    protected float lastYaw;
    protected int potionColor;
    protected boolean usePlayerSkin;
    /**
     * The skin texture (Base64) a player head shows instead of the model item.
     */
    protected String playerSkin;

    protected EntityDisplay(Location location, boolean enchanted) {
        this.location = location;
        this.enchanted = enchanted;
    }

    /**
     * The running version's display for a model part at the location (ia.nms.armorstand.impl), or null when the
     * version has none (before 1.17): the model is then drawn with real armor stands.
     */
    public static EntityDisplay create(Location location, EquipmentSlot slot) {
        // 1.19 R1 uses the class named ItemDisplayPackets; every other version uses a class named
        // after the version, e.g. v1_20_R1.
        String name = Reflection.VERSION.equals("v1_19_R1") ? "ItemDisplayPackets" : Reflection.VERSION;
        try {
            // Every implementation needs a (Location, EquipmentSlot, boolean, boolean)
            // constructor; both flags are passed as false here.
            return (EntityDisplay) Class.forName("ia.nms.armorstand.impl." + name)
                    .getConstructor(Location.class, EquipmentSlot.class, boolean.class, boolean.class).newInstance(location, slot, false, false);
        } catch (ClassNotFoundException e) {
            // Missing class means no display for this version; callers must handle null.
            return null;
        } catch (ReflectiveOperationException e) {
            // A class that exists but lacks the constructor or throws in it fails with
            // IllegalStateException instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the part (and the cloud it rides) at the location, keeping its yaw; the move is sent with the next
     * sendMovement.
     */
    public void moveTo(Location to) {
        // The old yaw is kept, so a move never turns the part; only setYaw does.
        float yaw = location.getYaw();
        // Cloned, so later changes to the caller's Location do not move the part.
        location = to.clone();
        location.setYaw(yaw);
        armorStandPosition = new Position(to.getX(), to.getY(), to.getZ());
        cloudPosition = armorStandPosition.copy();
        updatePositions();
        // Only flags the move; nothing is sent until sendMovement.
        positionChanged = true;
    }

    public abstract int getId();

    public abstract Vector getPosition();

    public abstract void setPose(float x, float y, float z);

    public abstract void sendSpawn(List<Viewer> viewers);

    public abstract void showTo(Viewer viewer);

    public abstract void hideFrom(Viewer viewer);

    public abstract void sendEquipment(List<Viewer> viewers, int model);

    public abstract void sendEquipmentTo(Viewer viewer, int model);

    public abstract void sendHiddenEquipment(List<Viewer> viewers, int model);

    public abstract void sendItem(Player owner, List<Viewer> viewers, ItemStack item);

    public abstract void sendPose(List<Viewer> viewers);

    public abstract void sendMovement(boolean yawOnly, LivingEntity owner, List<Viewer> viewers);

    public abstract void sendFlags(List<Viewer> viewers);

    public abstract void sendAttributes(Player player);

    public abstract void sendRawPacket(Player player, Object packet);

    /**
     * Turns the part; the movement is sent with the next sendMovement.
     */
    public boolean setYaw(float yaw) {
        // Same yaw: nothing is flagged and false is returned, so callers can skip sending.
        if (location.getYaw() == yaw)
            return false;
        location.setYaw(yaw);
        positionChanged = true;
        return true;
    }

    /**
     * The places the wearer and the others see follow the part's own.
     */
    public void updatePositions() {
        // Self and others currently get the same positions; all four are rebuilt after each move.
        armorStandPositionForSelf = armorStandPosition.copy();
        armorStandPositionForOthers = armorStandPosition.copy();
        cloudPositionForSelf = cloudPosition.copy();
        cloudPositionForOthers = cloudPosition.copy();
    }

    /**
     * Sends a ProtocolLib packet (the versions send their own packets with sendPacket(Player, Packet)).
     */
    public void sendPacket(Player player, PacketContainer packet) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    /**
     * A yaw in degrees as the protocol's angle byte (256 steps a turn).
     */
    public static byte encodeYaw(float yaw) {
        // 90° gives 64 and 180° gives 128; 270° gives 192, which the byte cast wraps to -64, the
        // same angle on the client. Fractions truncate toward zero, so 1° gives 0.
        return (byte) (int) (yaw * 256.0F / 360.0F);
    }

    /**
     * A player head showing the skin texture.
     */
    public static ItemStack createSkull(String skin) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        NItem item = new NItem(head);
        NCompound owner = item.getOrCreateCompound("SkullOwner");
        owner.setString("Name", "skin");
        NCompound texture = new NCompound();
        texture.setString("Value", skin);
        NTagList textures = owner.getOrCreateCompound("Properties").getOrCreateList("textures", NBTTypeId.Compound);
        // The texture is the first entry of the textures list.
        textures.set(0, texture);
        item.applyNbt();
        return head;
    }
}
