// Stand-in for the Denizen plugin ("Denizen"): the console/player command "ex <command> <args>" runs one script
// command line (DenizenCore.commandRegistry.run); errors it reports are sent back to the sender.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package com.denizenscript.denizen;

import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.utilities.debugging.Debug;

import org.bukkit.plugin.java.JavaPlugin;

public class Denizen extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getPluginCommand("denizen:ex").setExecutor((sender, command, label, args) -> {
            if (args.length == 0) {
                return false;
            }
            int before = Debug.errors.size();
            boolean ok = DenizenCore.commandRegistry.run(String.join(" ", args));
            for (String error : Debug.errors.subList(before, Debug.errors.size())) {
                sender.sendMessage("ERROR! " + error);
            }
            sender.sendMessage(ok ? "Executed '" + args[0] + "'." : "Failed to execute '" + args[0] + "'.");
            return true;
        });
    }
}
