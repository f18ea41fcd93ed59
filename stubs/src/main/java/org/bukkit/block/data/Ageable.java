// Stand-in for Bukkit's Ageable block data: a block that grows through ages 0..max.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
