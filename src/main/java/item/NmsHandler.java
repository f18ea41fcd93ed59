package item;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;

/**
 * The version's interaction handler (see InteractionHandler) under the names its callers use;
 * PacketSender picks it for the running version.
 */
public interface NmsHandler extends InteractionHandler
{
	default InteractionOutcome useItemOn( Player player, EquipmentSlot hand, Location blockLocation, BlockFace blockFace )
	{
		// Arguments are passed on in the same order; the outcome is whatever interact returns.
		return interact( player, hand, blockLocation, blockFace );
	}

	default int getWindowId( Player player )
	{
		return getState( player );
	}

	default void interact( Player player, Entity entity )
	{
		interactEntity( player, entity );
	}

	/**
	 * Typed Object because the effect class differs by version; callers cast it to their version's
	 * type.
	 */
	default Object toNmsEffect( PotionEffectType type )
	{
		return getPotionEffect( type );
	}
}
