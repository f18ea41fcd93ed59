/*
 * Mob component type that holds a custom item, keyed by "mob_animation".
 */
package ia.equipment;

public class MobAnimation extends MobComponent {
    public static final String MOB_ANIMATION_KEY = "mob_animation";
    
    public MobAnimation(CustomItem customItem) {
        super(customItem);
    }
}
