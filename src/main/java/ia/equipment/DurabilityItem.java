package ia.equipment;

import ia.nms.nbt.NCompound;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A custom item of a damageable material. A maximum or starting durability other than the
 * material's own is custom durability: kept in the item's tag, shown in its lore and, in
 * proportion, on the damage bar (see ItemUtils).
 */
public class DurabilityItem extends CustomItem
{
    public final int maxDurability;
    public final int durability;
    public final boolean disappearWhenBroken;
    public final boolean unbreakable;
    /** null keeps the default: the lore line is shown. */
    public Boolean showDurabilityLore;

    public DurabilityItem(boolean visible, ConfigFile config, String namespace, String id, Material material, int maxDurability, int durability,
                          boolean disappearWhenBroken, boolean unbreakable)
    {
        super(visible, config, namespace, id, material);
        this.maxDurability = maxDurability;
        this.durability = durability;
        this.disappearWhenBroken = disappearWhenBroken;
        this.unbreakable = unbreakable;
    }

    public void setShowDurabilityLore(Boolean showDurabilityLore)
    {
        this.showDurabilityLore = showDurabilityLore;
    }

    public boolean hasCustomDurability()
    {
        // Custom when the maximum differs from the material's own, or when the starting durability
        // isn't full. Maximum 500 on a 1561 sword, or starting 100 of 1561, are both custom.
        return maxDurability != getType().getMaxDurability() || durability != maxDurability;
    }

    /** Writes the durability settings into the item. */
    public static void applyDurability(DurabilityItem item)
    {
        if (item.hasCustomDurability())
        {
            NCompound tags = item.getNbtItem().getOrCreateCompound("itemsadder");
            tags.set("max_custom_durability", item.maxDurability);
            // The starting durability is capped at the maximum. Durability 600 with maximum 500
            // stores 500.
            tags.set("custom_durability", Math.min(item.durability, item.maxDurability));
            tags.set("disappear_when_broken", item.disappearWhenBroken ? 1 : 0);
            // With no setting, no tag is written and the default applies.
            if (item.showDurabilityLore != null)
                tags.set("durability_lore", item.showDurabilityLore ? 1 : 0);
            // Saved before the ItemMeta step below, which reads the item's current meta.
            item.saveNbt();
        }
        if (item.unbreakable)
        {
            ItemMeta meta = item.getItemMeta();
            meta.setUnbreakable(true);
            item.setItemMeta(meta);
        }
        // Runs for every item, with custom durability or not.
        ItemUtils.refreshDurability(item);
        item.syncNbt();
    }
}
