/*
 * Declares per-player operations that implementations supply, with block interaction answered by
 * an InteractionOutcome. Of the default methods, the two entity-interaction ones build a Bukkit
 * event, pass it to EventCaller.call and forward to onEntityInteract only when that call returns
 * true.
 */
package item;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import ia.equipment.EventCaller;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public interface InteractionHandler
{
	InteractionOutcome interact( Player player, EquipmentSlot hand, Location blockLocation, BlockFace blockFace );

	void sendUpdate( Player player );

	int getState( Player player );

	void writeEquipment( PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item );

	void attack( Player player, Entity entity );

	void onEntityInteract( Player player, Entity entity );

	default void interactAt( Player player, Entity entity, Vector localPosition )
	{
		// Both default methods build their event with EquipmentSlot.HAND, so listeners always see
		// the main hand.
		if( EventCaller.call( new PlayerInteractAtEntityEvent( player, entity, localPosition, EquipmentSlot.HAND ) ) )
			onEntityInteract( player, entity );
	}

	default void interactEntity( Player player, Entity entity )
	{
		if( EventCaller.call( new PlayerInteractEntityEvent( player, entity, EquipmentSlot.HAND ) ) )
			onEntityInteract( player, entity );
	}

	Object getPotionEffect( PotionEffectType type );

	void moveTo( Player player, Location from, Location to );

	/**
	 * Both bulk hooks do nothing by default, so implementations override them only when needed;
	 * the collection is annotated NotNull.
	 */
	default void onBulkStart( Player player, @NotNull Collection collection )
	{
	}

	default void onBulkEnd( Player player, @NotNull Collection collection )
	{
	}
}
