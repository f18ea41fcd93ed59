package ia.equipment;

import org.bukkit.inventory.EquipmentSlot;

/** An equipment slot as written in item configs and in the "Slot" tag of attribute modifiers. */
public enum ArmorSlot
{
    HEAD("head", EquipmentSlot.HEAD),
    CHEST("chest", EquipmentSlot.CHEST),
    LEGS("legs", EquipmentSlot.LEGS),
    FEET("feet", EquipmentSlot.FEET),
    MAINHAND("mainhand", EquipmentSlot.HAND),
    OFFHAND("offhand", EquipmentSlot.OFF_HAND);

    public final String name;
    public final EquipmentSlot equipmentSlot;

    ArmorSlot(String name, EquipmentSlot equipmentSlot)
    {
        this.name = name;
        this.equipmentSlot = equipmentSlot;
    }

    /** Accepts "head", "Head", "main_hand", "hand"...; null for anything else. */
    public static ArmorSlot fromName(String name)
    {
        if (name == null)
            return null;
        // Lowercased with underscores removed, so "Main_Hand" becomes "mainhand" and "off_hand"
        // becomes "offhand".
        String n = name.toLowerCase().replace("_", "");
        // A bare "hand" means the main hand.
        if (n.equals("hand"))
            return MAINHAND;
        for (ArmorSlot slot : values())
            if (slot.name.equals(n))
                return slot;
        return null;
    }

    public static EquipmentSlot toEquipmentSlot(String name)
    {
        ArmorSlot slot = fromName(name);
        return slot == null ? null : slot.equipmentSlot;
    }

    /** A fixed id per slot, used for the UUID parts of pre-1.16 attribute modifiers. */
    public int getModifierId()
    {
        // HEAD gives 1 through OFFHAND 6. Reordering the constants changes these ids.
        return ordinal() + 1;
    }
}
