// Stand-in for the 1.17+ servers' Items: the player head and the potion under each version's field name.
package net.minecraft.world.item;

import org.bukkit.Material;

public final class Items {
    public static final Item rt = Item.of(Material.PLAYER_HEAD), sk = rt, sR = rt, tp = rt, tt = rt;
    public static final Item pF = Item.of(Material.POTION), qs = pF, qU = pF, rr = pF, rv = pF;

    private Items() {
    }
}
