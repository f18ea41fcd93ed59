package ia.equipment;

import org.bukkit.Color;

/** Extra data of a leather armor item: its colour. */
public class CustomItemData
{
    public Color color;

    public CustomItemData(Color color)
    {
        // Bukkit Color is immutable, so holding the reference is enough.
        this.color = color;
    }
}
