// Stand-in for Denizen's Mechanism: one "name:value" change being applied to an object (see ObjectTagProcessor).
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Mechanism {
    private final String name;
    private boolean hadError;

    public Mechanism(String name) {
        this.name = name;
    }

    public void echoError(String error) {
        hadError = true;
        Debug.echoError("Error in mechanism '" + name + "': " + error);
    }

    public boolean hadError() {
        return hadError;
    }
}
