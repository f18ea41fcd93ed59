// Stand-in for Denizen's Argument: one argument of a script command line, as written.
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.objects.core.ListTag;
import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Argument {
    private final String raw;

    public Argument(String raw) {
        this.raw = raw;
    }

    public String getRawValue() {
        return raw;
    }

    /** Whether it is a list whose every element is a value of the type. */
    public boolean matchesArgumentList(Class<? extends ObjectTag> type) {
        ListTag list = ListTag.valueOf(raw);
        for (String element : list) {
            if (ObjectTag.convert(element, type) == null) {
                return false;
            }
        }
        return !list.isEmpty();
    }

    public <T extends ObjectTag> T asType(Class<T> type) {
        return ObjectTag.convert(raw, type);
    }

    public void reportUnhandled() {
        Debug.echoError("Woah! Invalid argument - '" + raw + "'. Are you sure you used the right syntax?");
    }

    @Override
    public String toString() {
        return raw;
    }
}
