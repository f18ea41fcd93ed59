package ia.equipment;

import org.bukkit.inventory.ItemStack;

/** Item behaviour "gun": shoots arrows, using up the ammo item when one is set. */
public class GunConfig
{
    /**
     * Null when no ammo is set.
     */
    public final ItemStack ammo;

    public GunConfig(ItemStack ammo)
    {
        this.ammo = ammo;
    }
}
