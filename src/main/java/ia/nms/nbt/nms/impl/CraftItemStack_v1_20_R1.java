package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.ICraftItemStack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Item conversions of this server version, on top of its compound access. An item as a tag is its
 * saved form {id, Count, tag}; as a string, that tag compressed and in Base64.
 */
public class CraftItemStack_v1_20_R1 extends Compound_v1_20_R1 implements ICraftItemStack {

    @Override
    public ItemStack copyItem(ItemStack item) {
        return CraftItemStack.asBukkitCopy(CraftItemStack.asNMSCopy(item));
    }

    @Override
    public boolean isNmsItem(ItemStack item) {
        return item instanceof CraftItemStack;
    }

    /**
     * Puts the tag of the second item on the first one; the first keeps what its tag does not hold.
     */
    @Override
    public void setItemTag(ItemStack item, ItemStack nmsItem) {
        // Same steps as the 1.15 class; only the server's package names differ. The copy is
        // written back through the meta.
        net.minecraft.world.item.ItemStack target = CraftItemStack.asNMSCopy(item);
        // Only the second item's tag is taken; its type and count are ignored.
        target.setTag(CraftItemStack.asNMSCopy(nmsItem).getTag());
        // Only the meta is replaced, so item keeps its type and amount.
        item.setItemMeta(CraftItemStack.asBukkitCopy(target).getItemMeta());
    }

    @Override
    public ItemStack clearTag(ItemStack item) {
        // A new stack of the same type and amount; the given item is left unchanged.
        return new ItemStack(item.getType(), item.getAmount());
    }

    @Override
    public Object asNmsTag(ItemStack item) {
        // save fills the empty compound with the item's id, Count and tag.
        return CraftItemStack.asNMSCopy(item).save(new NBTTagCompound());
    }

    /**
     * Accepts a server item or its saved form.
     */
    @Override
    public ItemStack asBukkitItem(Object nmsItem) {
        // A compound is first read back into a server item with ItemStack.a; anything else must
        // already be a server item.
        return CraftItemStack.asBukkitCopy(nmsItem instanceof NBTTagCompound ? net.minecraft.world.item.ItemStack.a((NBTTagCompound) nmsItem) : (net.minecraft.world.item.ItemStack) nmsItem);
    }

    @Override
    public Object asNmsCopy(ItemStack item) {
        return CraftItemStack.asNMSCopy(item);
    }

    @Override
    public ItemStack fromString(String s) {
        try {
            // Base64 first, then the compressed NBT reader. Bad Base64 throws
            // IllegalArgumentException, and bad NBT throws UncheckedIOException.
            return asBukkitItem(NBTCompressedStreamTools.a(new ByteArrayInputStream(Base64.getDecoder().decode(s))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An item gives its string form (see fromString); a compound its text.
     */
    @Override
    public String toString(Object compound) {
        // Anything other than an item, compounds included, goes to the compound bridge.
        if (!(compound instanceof ItemStack))
            return super.toString(compound);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The reverse of fromString: saved form, then compressed NBT in memory, then Base64.
            NBTCompressedStreamTools.a((NBTTagCompound) asNmsTag((ItemStack) compound), out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
