/*
 * Leather armor item whose slot follows from its material and whose dye colour is written into the
 * item meta. The colour is applied by setColor at construction and again whenever setData or
 * setArmorRender supplies new data. Each of those passes first runs AnvilCosts.apply on the item.
 */
package ia.equipment;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class LeatherArmorItem extends DurabilityItem {
    public final ArmorSlot slot;
    final boolean dyeable;
    private CustomItemData data;

    /**
     * Returns null for any item that is not a LeatherArmorItem, and also for one whose data was
     * never set.
     */
    public static CustomItemData getCustomData(final CustomItem customItem) {
        if (customItem instanceof LeatherArmorItem) {
            return ((LeatherArmorItem) customItem).getData();
        }
        return null;
    }

    public LeatherArmorItem(
            final boolean preload,
            final ConfigFile config,
            final String namespace,
            final String id,
            final Material material,
            final int customModelData,
            final int maxStackSize,
            final boolean usesItemGroups,
            final boolean useNoRepairCost,
            final Color color,
            final boolean dyeable
    ) {
        super(
                preload,
                config,
                namespace,
                id,
                material,
                customModelData,
                maxStackSize,
                usesItemGroups,
                useNoRepairCost
        );
        slot = getSlotForMaterial(material);
        this.dyeable = dyeable;
        // Runs even for a null color, so AnvilCosts.apply is applied once at construction in every
        // case.
        setColor(color);
    }

    public boolean isDyeable() {
        return dyeable;
    }

    public void setColor(final Color color) {
        AnvilCosts.apply(this);
        // A null color leaves the current meta colour unchanged.
        if (color != null) {
            final LeatherArmorMeta itemMeta = (LeatherArmorMeta) getItemMeta();
            itemMeta.setColor(color);
            setItemMeta(itemMeta);
        }
    }

    public int getColor() {
        // Reads the raw integer colour stored under display.color in the item's NBT, not from the
        // Bukkit meta.
        return getNbtItem().getCompound("display").getInt("color");
    }

    public void setData(final CustomItemData data) {
        this.data = data;
        // data must be non-null; its colour replaces the current one, or the colour step is
        // skipped when data.color is null.
        setColor(data.color);
    }

    public CustomItemData getData() {
        return data;
    }

    public static Material getMaterialForSlot(final ArmorSlot slot) {
        // A null slot, or any slot outside the four listed, yields null.
        if (slot != null) {
            switch (slot) {
                case HEAD -> {
                    return Material.LEATHER_HELMET;
                }
                case CHEST -> {
                    return Material.LEATHER_CHESTPLATE;
                }
                case LEGS -> {
                    return Material.LEATHER_LEGGINGS;
                }
                case FEET -> {
                    return Material.LEATHER_BOOTS;
                }
            }
        }
        return null;
    }

    public static ArmorSlot getSlotForMaterial(final Material material) {
        return switch (material) {
            case LEATHER_CHESTPLATE -> ArmorSlot.CHEST;
            case LEATHER_LEGGINGS -> ArmorSlot.LEGS;
            case LEATHER_BOOTS -> ArmorSlot.FEET;
            // Any other material, including LEATHER_HELMET and non-leather types, maps to HEAD.
            default -> ArmorSlot.HEAD;
        };
    }

    /** The custom armor look ("custom_armor") the item is worn with, or null. */
    private ArmorRenderData armorRender;

    public ArmorRenderData getArmorRender() {
        return armorRender;
    }

    public void setArmorRender(final ArmorRenderData armorRender) {
        this.armorRender = armorRender;
        // armorRender must be non-null; its colour is applied the same way as in setData.
        setColor(armorRender.color);
    }
}
