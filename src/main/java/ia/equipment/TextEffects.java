package ia.equipment;

import org.bukkit.plugin.Plugin;

/** Text effects in chat and in custom item names and lore: texts are brought to their normal component form. */
public class TextEffects implements Module
{
    final ChatPacketHandler chat;

    public TextEffects(Plugin plugin, ChatPacketHandler chat)
    {
        this.chat = chat;
        // The constructor registers the module, so building it is enough to make it take part.
        register(plugin);
    }

    public static void applyToItem(CustomItem item)
    {
        CustomItem.normalizeDisplay(item);
    }
}
