// Stand-in for Denizen's ScriptEntry: one script command line being run (its arguments and the objects parseArgs
// found in them).
package com.denizenscript.denizencore.scripts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;

public class ScriptEntry implements Iterable<Argument> {
    private final List<Argument> arguments = new ArrayList<>();
    private final Map<String, Object> objects = new HashMap<>();

    public ScriptEntry(List<String> arguments) {
        for (String argument : arguments) {
            this.arguments.add(new Argument(argument));
        }
    }

    @Override
    public Iterator<Argument> iterator() {
        return arguments.iterator();
    }

    public boolean hasObject(String key) {
        return objects.containsKey(key);
    }

    public ScriptEntry addObject(String key, Object object) {
        objects.put(key, object);
        return this;
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    public ElementTag getElement(String key) {
        return (ElementTag) objects.get(key);
    }

    /**
     * This is always true in this stub, while in Denizen the answer follows the debug setting of
     * the script running the entry.
     */
    public boolean dbCallShouldDebug() {
        return true;
    }
}
