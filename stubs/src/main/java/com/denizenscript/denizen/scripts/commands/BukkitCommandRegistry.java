// Stand-in for Denizen's BukkitCommandRegistry: registers a script command class in DenizenCore's registry.
package com.denizenscript.denizen.scripts.commands;

import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

public class BukkitCommandRegistry {
    public static void registerCommand(Class<? extends AbstractCommand> type) {
        DenizenCore.commandRegistry.registerCommand(type);
    }
}
