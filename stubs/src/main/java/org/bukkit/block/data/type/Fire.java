// Stand-in for Bukkit's Fire block data: age and the faces it burns on.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.MultipleFacing;

public interface Fire extends Ageable, MultipleFacing {
}
