// Stand-in for Denizen's Debug: script debug output and errors go to the server log; errors are also kept in
// Debug.errors so a check can read them.
package com.denizenscript.denizencore.utilities.debugging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.denizenscript.denizencore.scripts.ScriptEntry;

import org.bukkit.Bukkit;

public class Debug {
    public static final List<String> errors = new CopyOnWriteArrayList<>();

    public static void report(ScriptEntry entry, String name, Object... values) {
        StringBuilder b = new StringBuilder("[Denizen] +> Executing '").append(name).append("':");
        for (Object value : values) {
            b.append(' ').append(value);
        }
        Bukkit.getLogger().info(b.toString());
    }

    public static void echoError(String message) {
        errors.add(message);
        Bukkit.getLogger().warning("[Denizen] ERROR! " + message);
    }
}
