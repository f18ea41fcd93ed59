// Stand-in for Denizen's ItemTag: an item stack as a script value; its tags and mechanisms are in tagProcessor.
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.tags.ObjectTagProcessor;

import org.bukkit.inventory.ItemStack;

public class ItemTag implements ObjectTag {
    public static final ObjectTagProcessor<ItemTag> tagProcessor = new ObjectTagProcessor<>();

    private ItemStack item;

    public ItemTag(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItemStack() {
        return item;
    }

    public void setItemStack(ItemStack item) {
        this.item = item;
    }

    @Override
    public String identify() {
        // Prints ItemStack.toString, unlike Denizen's own item syntax.
        return "i@" + item;
    }
}
