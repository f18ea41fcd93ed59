// Stand-in for the 1.17+ servers' AttributeMapBase (compile-only): b() gives the attributes to sync.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;

public class AttributeMapBase {
    public Collection<AttributeModifiable> b() { return null; }
}
