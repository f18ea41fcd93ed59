package dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems;

/**
 * Looks up ExecutableItems items by id.
 */
public class ExecutableItemsHook
{
    /**
     * ExecutableItems' API is not on this server's classpath, so no id resolves (null).
     */
    public static Object getExecutableItem(String id)
    {
        return null;
    }
}
