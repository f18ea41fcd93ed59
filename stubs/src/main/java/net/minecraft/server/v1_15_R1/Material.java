// Stand-in for the 1.15 server's block material: one constant per material category (BlockHelper reads them by
// name), each liquid and/or replaceable or not; of() gives the category of a Bukkit block type.
package net.minecraft.server.v1_15_R1;

/**
 * Keeps only the liquid and replaceable flags, while the server's materials also carry a map
 * colour, solidity, flammability and a push reaction.
 */
public final class Material {
    public static final Material AIR = new Material(false, true), STRUCTURE_VOID = new Material(false, true),
            PORTAL = new Material(false, false), WOOL = new Material(false, false), PLANT = new Material(false, false),
            WATER_PLANT = new Material(false, false), REPLACEABLE_PLANT = new Material(false, true), h = new Material(false, true),
            REPLACEABLE_WATER_PLANT = new Material(false, true), WATER = new Material(true, true), BUBBLE_COLUMN = new Material(true, true),
            LAVA = new Material(true, true), PACKED_ICE = new Material(false, false), FIRE = new Material(false, true),
            ORIENTABLE = new Material(false, false), WEB = new Material(false, false), BUILDABLE_GLASS = new Material(false, false),
            CLAY = new Material(false, false), EARTH = new Material(false, false), GRASS = new Material(false, false),
            SNOW_LAYER = new Material(false, true), SAND = new Material(false, false), SPONGE = new Material(false, false),
            SHULKER_SHELL = new Material(false, false), WOOD = new Material(false, false), NETHER_WOOD = new Material(false, false),
            BAMBOO_SAPLING = new Material(false, false), BAMBOO = new Material(false, false), CLOTH = new Material(false, false),
            TNT = new Material(false, false), LEAVES = new Material(false, false), SHATTERABLE = new Material(false, false),
            ICE = new Material(false, false), CACTUS = new Material(false, false), STONE = new Material(false, false),
            ORE = new Material(false, false), SNOW_BLOCK = new Material(false, false), HEAVY = new Material(false, false),
            BANNER = new Material(false, false), PISTON = new Material(false, false), CORAL = new Material(false, false),
            PUMPKIN = new Material(false, false), DRAGON_EGG = new Material(false, false), CAKE = new Material(false, false);

    private final boolean liquid;
    private final boolean replaceable;

    private Material(boolean liquid, boolean replaceable) {
        this.liquid = liquid;
        this.replaceable = replaceable;
    }

    public boolean isLiquid() {
        return liquid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    /**
     * Guesses the category from the Bukkit type's name and solidity, whereas the server takes each
     * block's material from that block's own definition, so some blocks can land in another
     * category here.
     */
    static Material of(org.bukkit.Material type) {
        String n = type.name();
        if (type.isAir() || !type.isBlock()) return AIR;
        switch (n) {
            case "WATER": return WATER;
            case "LAVA": return LAVA;
            case "BUBBLE_COLUMN": return BUBBLE_COLUMN;
            case "STRUCTURE_VOID": return STRUCTURE_VOID;
            case "FIRE": return FIRE;
            case "SNOW": return SNOW_LAYER;
            case "SNOW_BLOCK": return SNOW_BLOCK;
            case "ICE": return ICE;
            case "TNT": return TNT;
            case "CACTUS": return CACTUS;
            case "CAKE": return CAKE;
            case "DRAGON_EGG": return DRAGON_EGG;
            case "COBWEB": return WEB;
            case "CLAY": return CLAY;
            case "GRAVEL": case "SAND": case "RED_SAND": return SAND;
            case "GRASS_BLOCK": case "MYCELIUM": return GRASS;
            case "GRASS": case "FERN": case "TALL_GRASS": case "LARGE_FERN": case "DEAD_BUSH": case "VINE": return REPLACEABLE_PLANT;
            case "SEAGRASS": case "TALL_SEAGRASS": return REPLACEABLE_WATER_PLANT;
            case "KELP": case "KELP_PLANT": return WATER_PLANT;
            case "BAMBOO_SAPLING": return BAMBOO_SAPLING;
            case "BAMBOO": return BAMBOO;
        }
        if (n.endsWith("PORTAL")) return PORTAL;
        if (n.endsWith("_CARPET")) return WOOL;
        if (n.endsWith("_WOOL")) return CLOTH;
        if (n.endsWith("LEAVES")) return LEAVES;
        if (n.endsWith("ICE")) return PACKED_ICE;
        if (n.contains("CORAL")) return CORAL;
        if (n.contains("PUMPKIN") || n.equals("MELON")) return PUMPKIN;
        if (n.contains("SHULKER_BOX")) return SHULKER_SHELL;
        if (n.contains("BANNER")) return BANNER;
        if (n.contains("PISTON")) return PISTON;
        if (n.contains("ANVIL")) return HEAVY;
        if (n.contains("SPONGE")) return SPONGE;
        if (n.contains("GLASS")) return SHATTERABLE;
        if (n.contains("DIRT") || n.equals("FARMLAND") || n.equals("PODZOL")) return EARTH;
        if (n.endsWith("_ORE") || n.endsWith("IRON_BLOCK") || n.endsWith("GOLD_BLOCK") || n.endsWith("DIAMOND_BLOCK")) return ORE;
        if (n.endsWith("_LOG") || n.endsWith("_WOOD") || n.endsWith("_PLANKS") || n.equals("CHEST") || n.equals("CRAFTING_TABLE")) return WOOD;
        if (!type.isSolid()) return n.contains("TORCH") || n.contains("BUTTON") || n.contains("RAIL") ? ORIENTABLE : PLANT;
        return STONE;
    }
}
