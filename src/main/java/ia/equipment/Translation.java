/*
 * Holds one translation, formatted once by RandomUtils.format; component is always left null.
 */
package ia.equipment;

import lonelibs.net.kyori.adventure.text.TranslatableComponent;

public class Translation {
    public final String text;
    @Deprecated
    public final TranslatableComponent component;

    public Translation(String translation) {
        this.text = RandomUtils.format(translation);
        this.component = null;
    }
}
