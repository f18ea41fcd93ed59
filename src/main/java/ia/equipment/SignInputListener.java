/*
 * Handles the sign text a player submits after SignEditor opened a fake sign. It takes the
 * player's pending editor and sign position out of the owner's maps, ignores the packet if either
 * is missing, and otherwise cancels it, runs the validator, reopens the editor two ticks later
 * when validation fails and reopening is enabled, and restores the real block over the fake sign.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class SignInputListener extends PacketAdapter
{
	final SignInputManager owner;

	SignInputListener(SignInputManager owner, Plugin plugin, PacketType... types)
	{
		super(plugin, types);
		this.owner = owner;
	}

	@Override
	public void onPacketReceiving(PacketEvent event)
	{
		PacketContainer packet = event.getPacket();
		Player p = event.getPlayer();
		String[] lines = packet.getStringArrays().read(0);

		// Both entries are removed before checking, so any submit ends the pending session even
		// when only one of them was stored.
		SignEditor editor = owner.editors.remove(p);
		BlockPosition pos = owner.positions.remove(p);

		if (editor == null || pos == null)
		{
			return;
		}

		// Cancelled so the server does not handle an edit for a sign that exists only on the
		// client.
		event.setCancelled(true);
		if (!editor.validator.test(p, lines))
		{
			// Reopens after a 2-tick delay; openEditor places a new fake sign and runs its
			// position callback again.
			if (editor.reopenOnFail)
				Bukkit.getScheduler()
						.runTaskLater(this.plugin, editor::openEditor, 2);
		}
		// remove the fake sign shown to the player
		p.sendBlockChange(pos.toLocation(p.getWorld()), pos.toLocation(p.getWorld()).getBlock().getBlockData());
	}

}
