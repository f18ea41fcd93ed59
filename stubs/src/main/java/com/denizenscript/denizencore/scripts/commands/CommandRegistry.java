// Stand-in for Denizen's CommandRegistry: the script commands by name and by class; run() runs one command line.
package com.denizenscript.denizencore.scripts.commands;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsRuntimeException;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.utilities.debugging.Debug;

public class CommandRegistry {
    public final Map<String, AbstractCommand> instances = new HashMap<>();
    public final Map<Class<? extends AbstractCommand>, AbstractCommand> classes = new HashMap<>();

    public void registerCommand(Class<? extends AbstractCommand> type) {
        try {
            AbstractCommand command = type.getDeclaredConstructor().newInstance();
            instances.put(command.getName().toUpperCase(Locale.ROOT), command);
            classes.put(type, command);
        } catch (ReflectiveOperationException e) {
            Debug.echoError("Failed to register command " + type.getName() + ": " + e);
        }
    }

    /** Runs a command line "name arg arg ..." (arguments split at spaces); false if it failed (the error is reported). */
    public boolean run(String line) {
        // Splitting at each run of spaces ignores quotes, so a quoted argument containing spaces
        // becomes several arguments here, unlike Denizen's own parser, which keeps quoted text
        // together as one argument.
        List<String> parts = Arrays.asList(line.trim().split(" +"));
        AbstractCommand command = instances.get(parts.get(0).toUpperCase(Locale.ROOT));
        if (command == null) {
            Debug.echoError("Unknown command '" + parts.get(0) + "'");
            return false;
        }
        List<String> args = parts.subList(1, parts.size());
        if (args.size() < command.minimumArguments || (command.maximumArguments >= 0 && args.size() > command.maximumArguments)) {
            Debug.echoError((args.size() < command.minimumArguments ? "Not enough" : "Too many") + " arguments! Usage: " + command.getUsageHint());
            return false;
        }
        ScriptEntry entry = new ScriptEntry(args);
        try {
            command.parseArgs(entry);
            command.execute(entry);
            return true;
        } catch (InvalidArgumentsException | InvalidArgumentsRuntimeException e) {
            Debug.echoError(e.getMessage() + " Usage: " + command.getUsageHint());
            return false;
        }
    }
}
