package ia.nms.liquid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The colours of the custom liquids: the ones registered take effect on refreshLiquids().
 */
public final class NMSHandler {
    private static final Map<String, int[]> pending = new ConcurrentHashMap<>();
    /**
     * Colours (water, foliage, third; -1 for none) by liquid id (namespace:id).
     */
    public static final Map<String, int[]> colors = new ConcurrentHashMap<>();

    private NMSHandler() {
    }

    public static void registerLiquidColors(String namespace, String id, int water, int foliage, int other) {
        // A second registration of the same id before a refresh replaces the first.
        pending.put(namespace + ":" + id, new int[]{water, foliage, other});
    }

    public static void refreshLiquids() {
        // Each colour is merged on its own, and -1 keeps the earlier colour: old {5, 7, 9} and new
        // {-1, 3, -1} give {5, 3, 9}.
        pending.forEach((id, c) -> colors.merge(id, c, (old, now) -> new int[]{now[0] != -1 ? now[0] : old[0], now[1] != -1 ? now[1] : old[1], now[2] != -1 ? now[2] : old[2]}));
        pending.clear();
    }
}
