// Stand-in server: the v1_19_R2 particles (the version does not run here, so none are listed).
package org.bukkit.craftbukkit.v1_19_R2;

import net.minecraft.resources.MinecraftKey;

public enum CraftParticle {
    ;

    private MinecraftKey minecraftKey;
}
