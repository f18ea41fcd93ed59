package ia.equipment;

/**
 * Base of the behaviours a custom item carries (fuel, furniture, mob, sapling...): each belongs
 * to one item.
 */
public abstract class MobComponent {
    /**
     * Fixed at construction, so a component never moves to another item.
     */
    public final CustomItem item;

    public MobComponent(CustomItem item) {
        this.item = item;
    }
}
