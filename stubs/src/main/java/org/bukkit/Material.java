// Stand-in for Bukkit's Material: the blocks and items the code names plus common ones, each with its game data
// (flags: b block, i item, s solid, x interactable, f flammable, a air; block hardness; item stack size and durability).
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material implements Keyed {
    AIR("bia"), CAVE_AIR("ba"), VOID_AIR("ba"),
    STONE("bis", 1.5), GRANITE("bis", 1.5), DIORITE("bis", 1.5), ANDESITE("bis", 1.5), GRASS_BLOCK("bis", 0.6), DIRT("bis", 0.5),
    COARSE_DIRT("bis", 0.5), PODZOL("bis", 0.5), COBBLESTONE("bis", 2), MOSSY_COBBLESTONE("bis", 2), BEDROCK("bis", -1),
    SAND("bis", 0.5), GRAVEL("bis", 0.6), CLAY("bis", 0.6), FARMLAND("bis", 0.6), ICE("bis", 0.5), SNOW_BLOCK("bis", 0.2),
    OAK_PLANKS("bisf", 2), SPRUCE_PLANKS("bisf", 2), OAK_LOG("bisf", 2), SPRUCE_LOG("bisf", 2), OAK_LEAVES("bisf", 0.2),
    COAL_ORE("bis", 3), IRON_ORE("bis", 3), GOLD_ORE("bis", 3), DIAMOND_ORE("bis", 3), REDSTONE_ORE("bisx", 3),
    COAL_BLOCK("bisf", 5), IRON_BLOCK("bis", 5), GOLD_BLOCK("bis", 3), DIAMOND_BLOCK("bis", 5), EMERALD_BLOCK("bis", 5),
    GLASS("bis", 0.3), SANDSTONE("bis", 0.8), WHITE_WOOL("bisf", 0.8), BRICKS("bis", 2), STONE_BRICKS("bis", 1.5),
    BOOKSHELF("bisf", 1.5), OBSIDIAN("bis", 50), NETHERRACK("bis", 0.4), SOUL_SAND("bis", 0.5), GLOWSTONE("bis", 0.3),
    SEA_LANTERN("bis", 0.3), REDSTONE_LAMP("bis", 0.3), END_STONE("bis", 3), QUARTZ_BLOCK("bis", 0.8), TERRACOTTA("bis", 1.25),
    WHITE_CONCRETE("bis", 1.8), BLACK_CONCRETE("bis", 1.8), BARRIER("bis", -1), SPAWNER("bis", 5), TNT("bif", 0),
    PUMPKIN("bisx", 1), MELON("bis", 1), LANTERN("bis", 3.5),
    BROWN_MUSHROOM_BLOCK("bisf", 0.2), RED_MUSHROOM_BLOCK("bisf", 0.2), MUSHROOM_STEM("bisf", 0.2), CHORUS_PLANT("bis", 0.4),
    NOTE_BLOCK("bisxf", 0.8), JUKEBOX("bisxf", 2), CRAFTING_TABLE("bisxf", 2.5), CHEST("bisxf", 2.5), FURNACE("bisx", 3.5),
    BLAST_FURNACE("bisx", 3.5), SMOKER("bisx", 3.5), ENCHANTING_TABLE("bisx", 5), ANVIL("bisx", 5), CHIPPED_ANVIL("bisx", 5),
    DAMAGED_ANVIL("bisx", 5), OAK_DOOR("bisxf", 3), OAK_TRAPDOOR("bisxf", 3), LEVER("bix", 0.5), STONE_BUTTON("bix", 0.5),
    OAK_FENCE("bisxf", 2), SPRUCE_FENCE("bisxf", 2), BIRCH_FENCE("bisxf", 2), JUNGLE_FENCE("bisxf", 2), ACACIA_FENCE("bisxf", 2),
    DARK_OAK_FENCE("bisxf", 2), CRIMSON_FENCE("bisx", 2), WARPED_FENCE("bisx", 2), NETHER_BRICK_FENCE("bisx", 2),
    OAK_STAIRS("bisxf", 2), SPRUCE_STAIRS("bisxf", 2), BIRCH_STAIRS("bisxf", 2), JUNGLE_STAIRS("bisxf", 2),
    ACACIA_STAIRS("bisxf", 2), DARK_OAK_STAIRS("bisxf", 2), CRIMSON_STAIRS("bisx", 2), WARPED_STAIRS("bisx", 2),
    STONE_STAIRS("bisx", 1.5), COBBLESTONE_STAIRS("bisx", 2), MOSSY_COBBLESTONE_STAIRS("bisx", 2), BRICK_STAIRS("bisx", 2),
    STONE_BRICK_STAIRS("bisx", 1.5), MOSSY_STONE_BRICK_STAIRS("bisx", 1.5), NETHER_BRICK_STAIRS("bisx", 2),
    RED_NETHER_BRICK_STAIRS("bisx", 2), SANDSTONE_STAIRS("bisx", 0.8), SMOOTH_SANDSTONE_STAIRS("bisx", 2),
    RED_SANDSTONE_STAIRS("bisx", 0.8), SMOOTH_RED_SANDSTONE_STAIRS("bisx", 2), QUARTZ_STAIRS("bisx", 0.8),
    SMOOTH_QUARTZ_STAIRS("bisx", 2), PURPUR_STAIRS("bisx", 1.5), PRISMARINE_STAIRS("bisx", 1.5),
    PRISMARINE_BRICK_STAIRS("bisx", 1.5), DARK_PRISMARINE_STAIRS("bisx", 1.5), GRANITE_STAIRS("bisx", 1.5),
    POLISHED_GRANITE_STAIRS("bisx", 1.5), DIORITE_STAIRS("bisx", 1.5), POLISHED_DIORITE_STAIRS("bisx", 1.5),
    ANDESITE_STAIRS("bisx", 1.5), POLISHED_ANDESITE_STAIRS("bisx", 1.5), END_STONE_BRICK_STAIRS("bisx", 3),
    BLACKSTONE_STAIRS("bisx", 1.5), POLISHED_BLACKSTONE_STAIRS("bisx", 2), POLISHED_BLACKSTONE_BRICK_STAIRS("bisx", 1.5),
    GRASS("bif"), FERN("bif"), DEAD_BUSH("bif"), TALL_GRASS("bif"), LARGE_FERN("bif"), SUNFLOWER("bif"), LILAC("bif"),
    ROSE_BUSH("bif"), PEONY("bif"), OAK_SAPLING("bi"), DANDELION("bi"), POPPY("bi"), SEAGRASS("bi"), TALL_SEAGRASS("b"), VINE("bif", 0.2),
    SWEET_BERRY_BUSH("bxf"), WHEAT("bi"), CARROTS("b"), POTATOES("b"), BEETROOTS("b"), TORCH("bi"), FLOWER_POT("bix"),
    OAK_SIGN("bif", 1, 16, 0), PLAYER_HEAD("bi", 1), REDSTONE_WIRE("b"), MOVING_PISTON("bs", -1), FIRE("b"), WATER("b", 100),
    LAVA("b", 100), TRIPWIRE("b"),
    WOODEN_SWORD("i", 1, 59), STONE_SWORD("i", 1, 131), IRON_SWORD("i", 1, 250), GOLDEN_SWORD("i", 1, 32), DIAMOND_SWORD("i", 1, 1561),
    WOODEN_PICKAXE("i", 1, 59), STONE_PICKAXE("i", 1, 131), IRON_PICKAXE("i", 1, 250), GOLDEN_PICKAXE("i", 1, 32),
    DIAMOND_PICKAXE("i", 1, 1561), WOODEN_AXE("i", 1, 59), STONE_AXE("i", 1, 131), IRON_AXE("i", 1, 250), GOLDEN_AXE("i", 1, 32),
    DIAMOND_AXE("i", 1, 1561), WOODEN_SHOVEL("i", 1, 59), STONE_SHOVEL("i", 1, 131), IRON_SHOVEL("i", 1, 250),
    GOLDEN_SHOVEL("i", 1, 32), DIAMOND_SHOVEL("i", 1, 1561), WOODEN_HOE("i", 1, 59), STONE_HOE("i", 1, 131), IRON_HOE("i", 1, 250),
    GOLDEN_HOE("i", 1, 32), DIAMOND_HOE("i", 1, 1561),
    LEATHER_HELMET("i", 1, 55), LEATHER_CHESTPLATE("i", 1, 80), LEATHER_LEGGINGS("i", 1, 75), LEATHER_BOOTS("i", 1, 65),
    CHAINMAIL_HELMET("i", 1, 165), CHAINMAIL_CHESTPLATE("i", 1, 240), CHAINMAIL_LEGGINGS("i", 1, 225), CHAINMAIL_BOOTS("i", 1, 195),
    IRON_HELMET("i", 1, 165), IRON_CHESTPLATE("i", 1, 240), IRON_LEGGINGS("i", 1, 225), IRON_BOOTS("i", 1, 195),
    GOLDEN_HELMET("i", 1, 77), GOLDEN_CHESTPLATE("i", 1, 112), GOLDEN_LEGGINGS("i", 1, 105), GOLDEN_BOOTS("i", 1, 91),
    DIAMOND_HELMET("i", 1, 363), DIAMOND_CHESTPLATE("i", 1, 528), DIAMOND_LEGGINGS("i", 1, 495), DIAMOND_BOOTS("i", 1, 429),
    TURTLE_HELMET("i", 1, 275), ELYTRA("i", 1, 432), SHIELD("i", 1, 336), LEATHER_HORSE_ARMOR("i", 1, 0),
    IRON_HORSE_ARMOR("i", 1, 0), DIAMOND_HORSE_ARMOR("i", 1, 0), BOW("i", 1, 384), CROSSBOW("i", 1, 326), TRIDENT("i", 1, 250),
    FISHING_ROD("i", 1, 64), SHEARS("i", 1, 238), FLINT_AND_STEEL("i", 1, 64), CARROT_ON_A_STICK("i", 1, 25),
    APPLE("i"), GOLDEN_APPLE("i"), BREAD("i"), COOKED_BEEF("i"), COOKED_PORKCHOP("i"), CARROT("i"), POTATO("i"),
    BAKED_POTATO("i"), MELON_SLICE("i"), COOKIE("i"), SWEET_BERRIES("i"), CHORUS_FRUIT("i"), MUSHROOM_STEW("i", 1, 0),
    PAPER("i"), STICK("i"), STRING("i"), COAL("i"), DIAMOND("i"), IRON_INGOT("i"), GOLD_INGOT("i"), EMERALD("i"), REDSTONE("i"),
    BONE("i"), BONE_MEAL("i"), FEATHER("i"), FLINT("i"), GUNPOWDER("i"), LEATHER("i"), ARROW("i"), SLIME_BALL("i"),
    BLAZE_ROD("i"), NETHER_STAR("i"), GLOWSTONE_DUST("i"), CLAY_BALL("i"), WHEAT_SEEDS("i"), BOOK("i"), GLASS_BOTTLE("i"),
    EXPERIENCE_BOTTLE("i"), FIREWORK_ROCKET("i"), NAME_TAG("i"), COMPASS("i"), CLOCK("i"), MAP("i"), FILLED_MAP("i"),
    ITEM_FRAME("i"), ENDER_PEARL("i", 16, 0), SNOWBALL("i", 16, 0), EGG("i", 16, 0), BUCKET("i", 16, 0), ARMOR_STAND("i", 16, 0),
    WRITTEN_BOOK("i", 16, 0), WATER_BUCKET("i", 1, 0), LAVA_BUCKET("i", 1, 0), MILK_BUCKET("i", 1, 0), POTION("i", 1, 0),
    SPLASH_POTION("i", 1, 0), LINGERING_POTION("i", 1, 0), ENCHANTED_BOOK("i", 1, 0), WRITABLE_BOOK("i", 1, 0),
    TOTEM_OF_UNDYING("i", 1, 0), SADDLE("i", 1, 0), MUSIC_DISC_CAT("i", 1, 0), MUSIC_DISC_13("i", 1, 0), ZOMBIE_SPAWN_EGG("i");

    private final String flags;
    private final float hardness;
    private final int maxStack;
    private final short durability;

    Material(String flags) {
        this(flags, 0);
    }

    Material(String flags, double hardness) {
        this(flags, hardness, 64, 0);
    }

    Material(String flags, int maxStack, int durability) {
        this(flags, 0, maxStack, durability);
    }

    Material(String flags, double hardness, int maxStack, int durability) {
        this.flags = flags;
        this.hardness = (float) hardness;
        this.maxStack = flags.contains("i") ? maxStack : 0;
        this.durability = (short) durability;
    }

    public boolean isBlock() {
        return flags.contains("b");
    }

    public boolean isItem() {
        return flags.contains("i");
    }

    public boolean isSolid() {
        return flags.contains("s");
    }

    public boolean isAir() {
        return flags.contains("a");
    }

    public boolean isInteractable() {
        return flags.contains("x");
    }

    public boolean isFlammable() {
        return flags.contains("f");
    }

    public float getHardness() {
        if (!isBlock()) {
            throw new IllegalArgumentException(this + " isn't a block");
        }
        return hardness;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public short getMaxDurability() {
        return durability;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The material with this name or "minecraft:" key, in any case, with spaces or dashes for underscores; null if none. */
    public static Material matchMaterial(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) {
            n = n.substring(10);
        }
        return getMaterial(n.replaceAll("[ -]", "_").replaceAll("\\s+", ""));
    }
}
