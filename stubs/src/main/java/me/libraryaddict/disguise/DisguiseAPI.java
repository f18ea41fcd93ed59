// Stand-in for LibsDisguises' DisguiseAPI: the disguises entities wear (shown to every player).
package me.libraryaddict.disguise;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import me.libraryaddict.disguise.disguisetypes.Disguise;

import org.bukkit.entity.Entity;

public final class DisguiseAPI {
    private static final Map<Entity, Disguise> DISGUISES = Collections.synchronizedMap(new WeakHashMap<>());

    private DisguiseAPI() {
    }

    /**
     * Only records the disguise for getDisguise and isDisguised; unlike LibsDisguises, which sends
     * the disguise to players, nothing is sent here.
     */
    public static void disguiseToAll(Entity entity, Disguise disguise) {
        disguise.setEntity(entity);
        DISGUISES.put(entity, disguise);
    }

    public static Disguise getDisguise(Entity entity) {
        return entity == null ? null : DISGUISES.get(entity);
    }

    public static boolean isDisguised(Entity entity) {
        return getDisguise(entity) != null;
    }
}
