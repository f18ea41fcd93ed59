package ia.equipment;

import org.bukkit.block.Block;

/** The core (PluginCore) under the name the other plugins' hooks use. */
public class ItemsCore
{
    /**
     * Only forwards to PluginCore, so hooks calling this name still work.
     */
    public static PluginCore getInstance()
    {
        return PluginCore.getInstance();
    }

    public static boolean isCustomBlock(Block block)
    {
        return PluginCore.isCustomBlock(block);
    }
}
