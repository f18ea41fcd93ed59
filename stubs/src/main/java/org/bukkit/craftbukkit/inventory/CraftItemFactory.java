// Stand-in server: the item factory, which picks the meta kind for a material, converts metas and compares them.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftItemFactory implements ItemFactory {
    private static final CraftItemFactory INSTANCE = new CraftItemFactory();

    public static CraftItemFactory instance() {
        return INSTANCE;
    }

    @Override
    public CraftMetaItem getItemMeta(Material material) {
        if (material == null || material.isAir()) {
            return null;
        }
        for (CraftMetaItem meta : new CraftMetaItem[] {new CraftMetaLeatherArmor(), new CraftMetaPotion(), new CraftMetaBook(),
                new CraftMetaCrossbow(), new CraftMetaEnchantedBook(), new CraftMetaSkull()}) {
            if (meta.applicableTo(material)) {
                return meta;
            }
        }
        // Any other material gets the plain meta here. CraftBukkit has further meta kinds, such as
        // banners, maps and fireworks, so code that checks which kind of meta it got sees fewer
        // kinds in this stub.
        return new CraftMetaItem();
    }

    @Override
    public boolean isApplicable(ItemMeta meta, Material material) {
        return meta == null || material != null && ((CraftMetaItem) meta).applicableTo(material);
    }

    @Override
    public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        if (meta1 == meta2) {
            return true;
        }
        if (meta1 == null || meta2 == null) {
            return ((CraftMetaItem) (meta1 == null ? meta2 : meta1)).isEmpty();
        }
        return meta1.equals(meta2) || ((CraftMetaItem) meta1).isEmpty() && ((CraftMetaItem) meta2).isEmpty();
    }

    @Override
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        CraftMetaItem target = getItemMeta(material);
        return target == null ? null : target.copyFrom((CraftMetaItem) meta);
    }
}
