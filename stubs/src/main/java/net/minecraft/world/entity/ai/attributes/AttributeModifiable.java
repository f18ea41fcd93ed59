// Stand-in for the 1.17+ servers' AttributeModifiable (compile-only): an entity's attribute value.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifiable {
    public void a(double value) { }
    public void setValue(double value) { }
}
