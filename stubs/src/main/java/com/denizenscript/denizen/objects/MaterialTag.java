// Stand-in for Denizen's MaterialTag: a material as a script value.
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;

import org.bukkit.Material;

public class MaterialTag implements ObjectTag {
    private final Material material;

    public MaterialTag(Material material) {
        this.material = material;
    }

    @Override
    public String identify() {
        return "m@" + material.name().toLowerCase();
    }
}
