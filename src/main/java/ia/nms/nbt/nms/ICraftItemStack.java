/*
 * Adds Bukkit item conversions on top of compound access, so one implementing object handles both
 * an item's server-side copy and its tag compound.
 */
package ia.nms.nbt.nms;

import org.bukkit.inventory.ItemStack;

public interface ICraftItemStack extends ICompound {

	ItemStack copyItem(ItemStack item);

	boolean isNmsItem(ItemStack item);

	void setItemTag(ItemStack item, ItemStack nmsItem);

	default boolean hasItemMeta(ItemStack stack) {
		return stack.hasItemMeta();
	};

	ItemStack clearTag(ItemStack item);

	Object asNmsTag(ItemStack item);

	ItemStack asBukkitItem(Object nmsItem);

	Object asNmsCopy(ItemStack item);

	ItemStack fromString(String s);

	/**
	 * Passes the item itself as the compound argument of toString(Object).
	 */
	default String itemToString(ItemStack craftItem) {
		return toString(craftItem);
	};

}
