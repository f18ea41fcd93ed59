package item.impl;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import item.BlockFaceMapper;
import item.InteractionOutcome;
import item.InteractionResult;
import item.NmsHandler;

import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EnumDirection;
import net.minecraft.server.v1_15_R1.EnumHand;
import net.minecraft.server.v1_15_R1.EnumInteractionResult;
import net.minecraft.server.v1_15_R1.MobEffectList;
import net.minecraft.server.v1_15_R1.MovingObjectPositionBlock;
import net.minecraft.server.v1_15_R1.Vec3D;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Hands the player's interactions to the 1.15 server player, as if its client had sent them.
 */
public class v1_15_R1 implements NmsHandler {

    /**
     * The hand's item is used on the block at the location, as the server handles a use-item-on packet; the outcome
     * carries what the hand holds afterwards.
     */
    @Override
    public InteractionOutcome interact(Player player, EquipmentSlot hand, Location blockLocation, BlockFace blockFace) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // The hit point keeps the exact coordinates, while the block position floors them: a
        // location at 10.5, 64, -3.2 hits the block at 10, 64, -4.
        MovingObjectPositionBlock hit = new MovingObjectPositionBlock(new Vec3D(blockLocation.getX(), blockLocation.getY(), blockLocation.getZ()),
                (EnumDirection) BlockFaceMapper.toEnum(EnumDirection.class, blockFace),
                new BlockPosition(blockLocation.getBlockX(), blockLocation.getBlockY(), blockLocation.getBlockZ()), false);
        // The same converted hand goes in twice, so the item and the hand cannot disagree.
        EnumInteractionResult result = handle.playerInteractManager.a(handle, ((CraftWorld) blockLocation.getWorld()).getHandle(),
                handle.b(toHand(hand)), toHand(hand), hit);
        // The hand is read after the call, so the outcome shows an item used up or replaced by the
        // interaction.
        return new InteractionOutcome(InteractionResult.fromEnum(result), player.getInventory().getItem(hand));
    }

    @Override
    public void sendUpdate(Player player) {
        player.updateInventory();
    }

    /**
     * The id of the player's open window (0: its own inventory).
     */
    @Override
    public int getState(Player player) {
        return ((CraftPlayer) player).getHandle().activeContainer.windowId;
    }

    /**
     * The 1.15 packet holds one slot and one item.
     */
    @Override
    public void writeEquipment(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item) {
        // Index 0 is the packet's only slot field and its only item field.
        packet.getItemSlots().write(0, slot);
        packet.getItemModifier().write(0, item);
    }

    @Override
    public void attack(Player player, Entity entity) {
        // Looked up by id in the entity's own world, so the server's entity there is the one
        // attacked.
        net.minecraft.server.v1_15_R1.Entity target = ((CraftWorld) entity.getWorld()).getHandle().getEntity(entity.getEntityId());
        // An entity that left the world in the meantime is not attacked.
        if (target != null)
            ((CraftPlayer) player).getHandle().attack(target);
    }

    @Override
    public void onEntityInteract(Player player, Entity entity) {
        net.minecraft.server.v1_15_R1.Entity target = ((CraftWorld) entity.getWorld()).getHandle().getEntity(entity.getEntityId());
        // A null target means the entity has left; the interaction always uses the main hand.
        if (target != null)
            ((CraftPlayer) player).getHandle().a(target, EnumHand.MAIN_HAND);
    }

    @Override
    public Object getPotionEffect(PotionEffectType type) {
        return MobEffectList.fromId(type.getId());
    }

    /**
     * Moves the player on the server; from is where the move starts and is not needed here.
     */
    @Override
    public void moveTo(Player player, Location from, Location to) {
        ((CraftPlayer) player).getHandle().playerConnection.teleport(to);
    }

    private static EnumHand toHand(EquipmentSlot slot) {
        // Every slot but OFF_HAND, armour slots included, becomes the main hand.
        return slot == EquipmentSlot.OFF_HAND ? EnumHand.OFF_HAND : EnumHand.MAIN_HAND;
    }
}
