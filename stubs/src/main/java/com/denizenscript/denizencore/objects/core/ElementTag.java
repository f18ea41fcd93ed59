// Stand-in for Denizen's ElementTag: a plain text/number/boolean script value.
package com.denizenscript.denizencore.objects.core;

import com.denizenscript.denizencore.objects.ObjectTag;

public class ElementTag implements ObjectTag {
    private final String element;

    public ElementTag(String element) {
        this.element = element;
    }

    public ElementTag(boolean value) {
        this(String.valueOf(value));
    }

    public static ElementTag valueOf(String text) {
        return text == null ? null : new ElementTag(text);
    }

    public String asString() {
        return element;
    }

    @Override
    public String identify() {
        return element;
    }

    @Override
    public String toString() {
        return element;
    }
}
