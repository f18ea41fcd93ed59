// Stand-in for Bukkit's Tag: a named group of keyed things; the block tags the code uses, by the game's naming.
package org.bukkit;

public interface Tag<T extends Keyed> extends Keyed {
    Tag<Material> PLANKS = new MaterialTag("planks", "_PLANKS");
    /**
     * Nether stems and hyphae are not matched here, though the game's logs tag holds them.
     */
    Tag<Material> LOGS = new MaterialTag("logs", "_LOG", "_WOOD");
    Tag<Material> WOOL = new MaterialTag("wool", "_WOOL");
    Tag<Material> DIRT = new MaterialTag("dirt", "DIRT", "GRASS_BLOCK", "PODZOL", "COARSE_DIRT", "MYCELIUM", "ROOTED_DIRT",
            "MOSS_BLOCK");

    boolean isTagged(T item);

    /** A block tag: the materials with one of the names, or whose names end in one of the "_" suffixes. */
    final class MaterialTag implements Tag<Material> {
        private final NamespacedKey key;
        private final String[] names;

        MaterialTag(String key, String... names) {
            this.key = NamespacedKey.minecraft(key);
            this.names = names;
        }

        @Override
        public boolean isTagged(Material item) {
            for (String name : names) {
                if (name.startsWith("_") ? item.name().endsWith(name) : item.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }
    }
}
