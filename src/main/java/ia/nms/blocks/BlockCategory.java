package ia.nms.blocks;

// Constant names must match the NMS material field names, they are looked up by name
public enum BlockCategory {
    /**
     * Order matters only for ordinal use; lookups by BlockHelper go by name, so renaming a
     * constant drops its mapping.
     */
    AIR,
    STRUCTURE_VOID,
    PORTAL,
    WOOL,
    PLANT,
    WATER_PLANT,
    REPLACEABLE_PLANT,
    /**
     * Name kept as is because it must equal the NMS field name it resolves.
     */
    h,
    REPLACEABLE_WATER_PLANT,
    WATER,
    BUBBLE_COLUMN,
    LAVA,
    PACKED_ICE,
    FIRE,
    ORIENTABLE,
    WEB,
    BUILDABLE_GLASS,
    CLAY,
    EARTH,
    GRASS,
    SNOW_LAYER,
    SAND,
    SPONGE,
    SHULKER_SHELL,
    WOOD,
    NETHER_WOOD,
    BAMBOO_SAPLING,
    BAMBOO,
    CLOTH,
    TNT,
    LEAVES,
    SHATTERABLE,
    ICE,
    CACTUS,
    STONE,
    ORE,
    SNOW_BLOCK,
    HEAVY,
    BANNER,
    PISTON,
    CORAL,
    PUMPKIN,
    DRAGON_EGG,
    CAKE
}
