// Stand-in for Denizen's ListTag: a list of values written "a|b|c".
package com.denizenscript.denizencore.objects.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.utilities.debugging.Debug;

public class ListTag extends ArrayList<String> implements ObjectTag {
    public static ListTag valueOf(String text) {
        ListTag list = new ListTag();
        if (text != null && !text.isEmpty()) {
            list.addAll(Arrays.asList(text.split("\\|")));
        }
        return list;
    }

    /** The elements that are values of the type (the others are reported as errors). */
    public <T extends ObjectTag> List<T> filter(Class<T> type, ScriptEntry entry) {
        List<T> out = new ArrayList<>();
        for (String element : this) {
            T value = ObjectTag.convert(element, type);
            if (value != null) {
                out.add(value);
            } else {
                Debug.echoError("Cannot process list-entry '" + element + "' as type '" + type.getSimpleName() + "'");
            }
        }
        return out;
    }

    @Override
    public String identify() {
        return String.join("|", this);
    }
}
