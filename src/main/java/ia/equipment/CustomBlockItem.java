/*
 * Holds the settings of a placeable custom block beyond those ItemHolder takes: explosion
 * immunity, blast resistance, and the break and place sounds, which are handed on to ItemHolder's
 * sound methods. The constructor also copies the placement flags into the block's behaviour.
 */
package ia.equipment;

import java.util.List;

import org.bukkit.Material;

/** The custom block item as the loader builds it from an item's "specific_properties.block" (see ItemHolder). */
public class CustomBlockItem extends ItemHolder
{
    public boolean noExplosion;
    /**
     * Stays at -1 until setBlastResistance is called.
     */
    public float blastResistance = -1f;

    public CustomBlockItem(boolean visible, ConfigFile config, String namespace, String id, Material material, int blockId, PlacementType type,
                           BreakParticles breakParticles, boolean cancelDrop, int lightLevel, List breakBlacklist, List breakWhitelist,
                           List eventsBlacklist, List eventsWhitelist, float hardness, boolean shiftUp, boolean placeableOnOtherWire,
                           boolean placeableOnWater, boolean placeableOnLava, int rotX, int rotY, List variants)
    {
        super(visible, config, namespace, id, material, blockId, type, breakParticles, cancelDrop, lightLevel, breakBlacklist, breakWhitelist,
                eventsBlacklist, eventsWhitelist, hardness, shiftUp, placeableOnOtherWire, placeableOnWater, placeableOnLava, rotX, rotY, variants);
        // canFloat comes from placeableOnOtherWire; the water and lava flags are copied as given,
        // so the behaviour object agrees with the constructor arguments.
        behaviour.canFloat = placeableOnOtherWire;
        behaviour.placeableOnWater = placeableOnWater;
        behaviour.placeableOnLava = placeableOnLava;
    }

    public void setBreakSound(String name, float volume, float pitch)
    {
        playBreakSound(name, volume, pitch);
    }

    public void setPlaceSound(String name, float volume, float pitch)
    {
        playPlaceSound(name, volume, pitch);
    }

    public void setNoExplosion(boolean noExplosion)
    {
        this.noExplosion = noExplosion;
    }

    public void setBlastResistance(float blastResistance)
    {
        this.blastResistance = blastResistance;
    }

    /** A block with a break-tool whitelist drops only for those tools. */
    @Override
    public boolean hasDropRequirements()
    {
        // Decided only by whether placeAllowList is non-empty; its entries are not looked at here.
        return !placeAllowList.isEmpty();
    }
}
