/*
 * Hands a player's block use, attacks and entity interactions to the server player object, and
 * reads its open window id and potion effects for NmsHandler's callers. Each method casts the
 * Bukkit player and world to their CraftBukkit classes and works on their handles. Callers reach
 * these methods through NmsHandler's defaults, for example useItemOn, which calls interact. Only
 * writeEquipment changes a packet, and no method keeps state between calls.
 */
package item.impl;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;

import item.BlockFaceMapper;
import item.InteractionOutcome;
import item.InteractionResult;
import item.NmsHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.effect.MobEffectList;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Same as v1_15_R1 under the 1.20 names; the equipment packet holds a slot-item list and the effect packet carries the
 * effect object.
 */
public class v1_20_R1 implements NmsHandler {

    /**
     * The hit point keeps the location's exact coordinates, while the block position takes the
     * floored ones. For example, x 10.7 gives 10.7 and 10.
     */
    @Override
    public InteractionOutcome interact(Player player, EquipmentSlot hand, Location blockLocation, BlockFace blockFace) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        MovingObjectPositionBlock hit = new MovingObjectPositionBlock(new Vec3D(blockLocation.getX(), blockLocation.getY(), blockLocation.getZ()),
                (EnumDirection) BlockFaceMapper.toEnum(EnumDirection.class, blockFace),
                new BlockPosition(blockLocation.getBlockX(), blockLocation.getBlockY(), blockLocation.getBlockZ()), false);
        // toHand is applied twice: once to fetch what the hand holds and once as the hand
        // argument, so both name the same hand.
        EnumInteractionResult result = handle.e.a(handle, ((CraftWorld) blockLocation.getWorld()).getHandle(),
                handle.b(toHand(hand)), toHand(hand), hit);
        // The hand's item is read after the call, so the outcome shows what the hand holds after
        // the use.
        return new InteractionOutcome(InteractionResult.fromEnum(result), player.getInventory().getItem(hand));
    }

    @Override
    public void sendUpdate(Player player) {
        player.updateInventory();
    }

    /**
     * NmsHandler.getWindowId returns this value.
     */
    @Override
    public int getState(Player player) {
        return ((CraftPlayer) player).getHandle().bR.j;
    }

    @Override
    public void writeEquipment(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item) {
        // A one-element list, so the packet carries only the given slot and its item.
        List<Pair<EnumWrappers.ItemSlot, ItemStack>> slots = new ArrayList<>();
        slots.add(new Pair<>(slot, item));
        // write replaces the packet's first slot-item list with this new list.
        packet.getSlotStackPairLists().write(0, slots);
    }

    /**
     * The entity is found again in the server world by its id, and a null result means no attack
     * is made.
     */
    @Override
    public void attack(Player player, Entity entity) {
        net.minecraft.world.entity.Entity target = ((CraftWorld) entity.getWorld()).getHandle().a(entity.getEntityId());
        if (target != null)
            ((CraftPlayer) player).getHandle().d(target);
    }

    /**
     * Always uses the main hand, whichever hand the player holds the item in.
     */
    @Override
    public void onEntityInteract(Player player, Entity entity) {
        net.minecraft.world.entity.Entity target = ((CraftWorld) entity.getWorld()).getHandle().a(entity.getEntityId());
        if (target != null)
            ((CraftPlayer) player).getHandle().a(target, EnumHand.MAIN_HAND);
    }

    /**
     * Looked up by the Bukkit type's numeric id; NmsHandler.toNmsEffect returns it as an Object,
     * so its callers need no version-specific types.
     */
    @Override
    public Object getPotionEffect(PotionEffectType type) {
        return MobEffectList.a(type.getId());
    }

    /**
     * from is not used; only the target location goes to the connection's teleport.
     */
    @Override
    public void moveTo(Player player, Location from, Location to) {
        ((CraftPlayer) player).getHandle().c.teleport(to);
    }

    /**
     * Every slot other than OFF_HAND, armour slots included, maps to the main hand.
     */
    private static EnumHand toHand(EquipmentSlot slot) {
        return slot == EquipmentSlot.OFF_HAND ? EnumHand.OFF_HAND : EnumHand.MAIN_HAND;
    }
}
