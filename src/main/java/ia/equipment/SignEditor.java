/*
 * Opens a sign text editor on the client without a real sign. openEditor shows a fake oak sign
 * four blocks below the player, fills in up to four colour-coded lines, sends a ProtocolLib
 * open-editor packet and passes the sign's position to the callback set by setCallback, which must
 * be set first. The validator and reopen flag are read by SignInputListener when the player
 * submits the text.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class SignEditor
{
	private final Player player;
	private final List<String> lines;
	/**
	 * Run against the submitted lines by SignInputListener; it must be set before the player
	 * submits.
	 */
	BiPredicate<Player, String[]> validator;
	boolean reopenOnFail;
	private Consumer<BlockPosition> positionCallback;

	SignEditor(Player player, List<String> lines)
	{
		this.player = player;
		this.lines = lines;
	}

	void setCallback(Consumer<BlockPosition> positionCallback)
	{
		this.positionCallback = positionCallback;
	}

	public SignEditor enableReopen()
	{
		this.reopenOnFail = true;
		return this;
	}

	public SignEditor setValidator(BiPredicate<Player, String[]> validator)
	{
		this.validator = validator;
		return this;
	}

	public void openEditor()
	{
		// place a fake sign below the player and open its editor
		Location location = player.getLocation();
		// Four blocks below the player's block Y, so the fake sign sits out of the player's view.
		location.setY(location.getBlockY() - 4);


		// sendBlockChange and sendSignChange change only what this player's client sees; the world
		// keeps its real block.
		player.sendBlockChange(location, Material.OAK_SIGN.createBlockData());
		String[] signLines = new String[4];
		for (int i = 0; i < signLines.length; i++)
		{
			// Lines past the fourth are dropped, missing or null lines become empty, and '&'
			// colour codes are converted.
			signLines[i] = lines != null && i < lines.size() && lines.get(i) != null ? colorize(lines.get(i)) : "";
		}
		player.sendSignChange(location, signLines);


		BlockPosition blockPosition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());

		PacketContainer openSign = ProtocolLibrary.getProtocolManager()
				.createPacket(PacketType.Play.Server.OPEN_SIGN_EDITOR);
		openSign.getBlockPositionModifier()
				.write(0, blockPosition);
		// A send failure is only printed; the callback below still runs with the position.
		try
		{
			ProtocolLibrary.getProtocolManager()
					.sendServerPacket(player, openSign);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		positionCallback.accept(blockPosition);
	}

	@SuppressWarnings("deprecation")
	private String colorize(String text)
	{
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
