// Stand-in for the 1.17+ servers' MobEffectList: the registry's status effect objects, one per network id (1 to 33);
// a(int) finds one by id, a(MobEffectList) gives its id.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public class MobEffectList {
    private static final Map<Integer, MobEffectList> BY_ID = new HashMap<>();

    private final int id;

    private MobEffectList(int id) {
        this.id = id;
    }

    public static synchronized MobEffectList a(int id) {
        return id < 1 || id > 33 ? null : BY_ID.computeIfAbsent(id, MobEffectList::new);
    }

    public static int a(MobEffectList effect) {
        return effect == null ? 0 : effect.id;
    }
}
