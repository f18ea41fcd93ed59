// Stand-in for DenizenCore's static state: the script command registry.
package com.denizenscript.denizencore;

import com.denizenscript.denizencore.scripts.commands.CommandRegistry;

public class DenizenCore {
    public static final CommandRegistry commandRegistry = new CommandRegistry();
}
