// Stand-in for Bukkit's Repairable item meta: the anvil repair cost.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {
    boolean hasRepairCost();

    int getRepairCost();

    void setRepairCost(int cost);
}
