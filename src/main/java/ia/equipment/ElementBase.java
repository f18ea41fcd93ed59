package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * A HUD element showing a number (e.g. thirst) kept per player in PluginCore.playerData under
 * key. The value stays between height (lowest) and capacity (highest) and starts at label.
 */
public abstract class ElementBase extends AbstractDisplayElement
{
    public final String description;
    public final int capacity;
    public final int label;
    public final int height;
    /** Key of the value in the player data. */
    public final String key;
    protected float value;
    List<Trigger> triggers = new ArrayList<>();
    List<TriggerListener> triggerListeners = new ArrayList<>();

    public ElementBase(String namespace, String id, String description, Font font, int offset, int cellCount, boolean defaultVisible,
                       boolean showInCreative, boolean ignoresAir, boolean ignoresVehicle, int capacity, int label, int height, List worlds)
    {
        super(namespace, id, font, offset, cellCount, defaultVisible, showInCreative, ignoresAir, ignoresVehicle, worlds);
        this.description = description;
        this.capacity = capacity;
        this.label = label;
        this.height = height;
        // The key is the namespaced id, so elements with the same id share one stored value.
        this.key = getNamespacedID();
        // label is not clamped here. One outside height to capacity stays until the first
        // setValue.
        this.value = label;
    }

    /** Each copy gets its own triggers, since triggers count time per player. */
    @Override
    public AbstractDisplayElement copy()
    {
        ElementBase copy = (ElementBase) super.copy();
        // Only GenericOverTime triggers are copied. Any other trigger object is shared by all
        // copies.
        copy.triggers = new ArrayList<>();
        for (Trigger trigger : triggers)
            copy.triggers.add(trigger instanceof GenericOverTime ? ((GenericOverTime) trigger).copy() : trigger);
        return copy;
    }

    public void addTrigger(Trigger trigger)
    {
        triggers.add(trigger);
    }

    public void addTriggerListener(TriggerListener listener)
    {
        triggerListeners.add(listener);
    }

    public List<TriggerListener> getTriggerListeners()
    {
        return triggerListeners;
    }

    public String getKey()
    {
        return key;
    }

    public float getDefaultValue()
    {
        return label;
    }

    /** The value a player without a stored one has. */
    public float getFallbackValue()
    {
        return getDefaultValue();
    }

    public float getValue()
    {
        return value;
    }

    /** Sets the shown value (kept in range) and stores it in the player's data. */
    public void setValue(float value, Player player)
    {
        // With height 0 and capacity 20, a value of 25 becomes 20, and -3 becomes 0.
        this.value = Math.max(height, Math.min(capacity, value));
        PluginCore.getInstance().playerData.setValue(player, key, this.value);
    }

    /** Takes the stored value again. */
    public void refresh(Player player)
    {
        // Not clamped: a stored value is taken as it is, and a player without one gets label.
        this.value = PluginCore.getInstance().playerData.getValue(player, key, getFallbackValue());
    }

    /** Called every few ticks with the ticks passed; elements that change by themselves override it. */
    public void update(Player player, int ticks)
    {
    }

    public void applyTriggers(Player player, int ticks)
    {
        // Applied in the order added, each with the same tick count.
        for (Trigger trigger : triggers)
            trigger.apply(this, player, ticks);
    }
}
