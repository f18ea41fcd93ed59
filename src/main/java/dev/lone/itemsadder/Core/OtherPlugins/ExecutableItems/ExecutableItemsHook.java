package dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems;

import com.ssomar.score.api.executableitems.ExecutableItemsAPI;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;

/**
 * Looks up ExecutableItems items by id.
 */
public class ExecutableItemsHook
{
    /**
     * The ExecutableItems item of the id; an unknown id throws NullPointerException (the loader reports it).
     */
    public static ExecutableItemInterface getExecutableItem(String id)
    {
        // Never returns null: a missing id surfaces as NullPointerException, so callers catch it
        // rather than test for null.
        return ExecutableItemsAPI.getExecutableItemsManager().getExecutableItem(id).orElseThrow(NullPointerException::new);
    }
}
