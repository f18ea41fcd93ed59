/*
 * Stores formatted translations by key in two maps, and lookups prefer primary entries over
 * fallback ones.
 */
package ia.equipment;

import java.util.HashMap;

import lonelibs.net.kyori.adventure.text.TranslatableComponent;

public class TranslationRegistry {
    final HashMap fallback;
    final HashMap primary;

    public TranslationRegistry() {
        this.fallback = new HashMap();
        this.primary = new HashMap();
    }

    public void addPrimary(String key, String translation) {
        this.primary.put(key, new Translation(translation));
    }

    public void addFallback(String key, String translation) {
        this.fallback.put(key, new Translation(translation));
    }

    /**
     * Known keys return text formatted when stored, and unknown keys are formatted on each call.
     */
    public String translate(String key) {
        return this.contains(key) ? this.getText(key) : RandomUtils.format(key);
    }

    /**
     * Unlike translate, an unknown key comes back unformatted.
     */
    public String getText(String key) {
        Translation tra = (Translation)this.primary.get(key);
        if (tra == null) {
            tra = (Translation)this.fallback.get(key);
        }

        return tra == null ? key : tra.text;
    }

    /**
     * Returns null for unknown keys, and for known ones too, because Translation leaves component
     * null.
     */
    public TranslatableComponent getComponent(String key) {
        Translation tra = (Translation)this.primary.get(key);
        if (tra == null) {
            tra = (Translation)this.fallback.get(key);
        }

        return tra == null ? null : tra.component;
    }

    public boolean contains(String key) {
        return this.primary.containsKey(key) || this.fallback.containsKey(key);
    }

    /**
     * The live map is returned, so changes through it affect later lookups.
     */
    public HashMap getPrimary() {
        return this.primary;
    }
}
