/*
 * Opens a client-side sign editor for a player and collects the typed lines. A Menu wraps one
 * SignEditor. open puts that editor in editors under the player, and its callback puts the sign's
 * position in positions, where the SignInputListener registered for UPDATE_SIGN packets can find
 * them. Call createMenu, then onResponse, then open; build returns the same Menu.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Text input through a client-side sign: createMenu(player, lines).build().onResponse(...).open(). */
public class SignInputManager
{
    /**
     * One entry per player, so a second open for the same player replaces the first editor and
     * position.
     */
    final Map<Player, SignEditor> editors = new ConcurrentHashMap<>();
    final Map<Player, BlockPosition> positions = new ConcurrentHashMap<>();

    public SignInputManager(Plugin plugin)
    {
        // The listener gets this manager, giving it access to the editors and positions maps.
        PathUtils.registerListener(new SignInputListener(this, plugin, PacketType.Play.Client.UPDATE_SIGN));
    }

    public Menu createMenu(Player player, List<String> lines)
    {
        return new Menu(new SignEditor(player, lines), player);
    }

    public class Menu
    {
        final SignEditor editor;
        final Player player;

        Menu(SignEditor editor, Player player)
        {
            this.editor = editor;
            this.player = player;
        }

        public Menu build()
        {
            return this;
        }

        /** Gets the player and the sign's lines once the player closes the sign. */
        public Menu onResponse(BiPredicate<Player, String[]> response)
        {
            // The response is kept on the editor, so it must be set before open to be there when
            // the sign is closed.
            editor.setValidator(response);
            return this;
        }

        public void open()
        {
            // Stored before the editor opens, so a reply that arrives straight away can find the
            // editor.
            editors.put(player, editor);
            editor.setCallback(position -> positions.put(player, position));
            editor.openEditor();
        }
    }
}
