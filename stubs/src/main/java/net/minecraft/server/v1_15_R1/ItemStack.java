// Stand-in for the 1.15 server's ItemStack: an item, a count and an optional NBT tag; saved as {id, Count, tag}.
package net.minecraft.server.v1_15_R1;

public final class ItemStack {
    private final Item item;
    private int count;
    private NBTTagCompound tag;
    /** Stand-in only: the Bukkit meta this item was made from (CraftItemStack keeps its fields that the tag does not hold). */
    public Object meta;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    public NBTTagCompound getOrCreateTag() {
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        return tag;
    }

    public NBTTagCompound save(NBTTagCompound compound) {
        compound.setString("id", "minecraft:" + item.getType().name().toLowerCase(java.util.Locale.ROOT));
        compound.setByte("Count", (byte) count);
        if (tag != null) {
            compound.set("tag", tag.clone());
        }
        return compound;
    }

    public static ItemStack a(NBTTagCompound compound) {
        org.bukkit.Material type = org.bukkit.Material.matchMaterial(compound.getString("id"));
        ItemStack stack = new ItemStack(Item.of(type == null ? org.bukkit.Material.AIR : type), compound.getByte("Count"));
        if (compound.hasKey("tag")) {
            stack.tag = compound.getCompound("tag").clone();
        }
        return stack;
    }
}
