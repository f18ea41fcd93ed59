// Stand-in server: the v1_17_R1 particles (the version does not run here, so none are listed).
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.resources.MinecraftKey;

public enum CraftParticle {
    ;

    private MinecraftKey minecraftKey;
}
