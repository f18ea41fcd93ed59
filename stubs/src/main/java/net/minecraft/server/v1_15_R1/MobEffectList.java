// Stand-in for the 1.15 server's MobEffectList: the registry's status effect objects, one per network id (1 to 32).
package net.minecraft.server.v1_15_R1;

import java.util.HashMap;
import java.util.Map;

public class MobEffectList {
    private static final Map<Integer, MobEffectList> BY_ID = new HashMap<>();

    private final int id;

    private MobEffectList(int id) {
        this.id = id;
    }

    public static synchronized MobEffectList fromId(int id) {
        return id < 1 || id > 32 ? null : BY_ID.computeIfAbsent(id, MobEffectList::new);
    }

    public static int getId(MobEffectList effect) {
        return effect == null ? 0 : effect.id;
    }
}
