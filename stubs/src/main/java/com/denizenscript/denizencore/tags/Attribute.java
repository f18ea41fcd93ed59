// Stand-in for Denizen's Attribute: the tag being read (e.g. <[item].is_ia_item>); errors are reported through it.
package com.denizenscript.denizencore.tags;

import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Attribute {
    private final String name;

    public Attribute(String name) {
        this.name = name;
    }

    public void echoError(String error) {
        Debug.echoError("Tag '" + name + "': " + error);
    }
}
