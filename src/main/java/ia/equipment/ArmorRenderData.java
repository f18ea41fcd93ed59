/*
 * Holds one armor rendering entry, with every field set once by the constructor. The namespace and
 * id go to NamespacedObject, and config keeps the file the entry was read from.
 */
package ia.equipment;

import org.bukkit.Color;

/** A custom armor look ("armors_rendering"): textures of both layers, found by its unique colour. */
public class ArmorRenderData extends NamespacedObject
{
    public final ConfigFile config;
    public final Color color;
    public final String layer1, layer2, emissive1, emissive2;
    public final boolean useColor, interpolation;
    /**
     * animationSpeed and emissiveType are stored as given; nothing here checks their range.
     */
    public final int animationSpeed, emissiveType;

    public ArmorRenderData(ConfigFile config, String namespace, String id, Color color, String layer1, String layer2, String emissive1,
                           String emissive2, boolean useColor, int animationSpeed, boolean interpolation, int emissiveType)
    {
        super(namespace, id);
        this.config = config;
        this.color = color;
        this.layer1 = layer1;
        this.layer2 = layer2;
        this.emissive1 = emissive1;
        this.emissive2 = emissive2;
        this.useColor = useColor;
        this.animationSpeed = animationSpeed;
        this.interpolation = interpolation;
        this.emissiveType = emissiveType;
    }
}
