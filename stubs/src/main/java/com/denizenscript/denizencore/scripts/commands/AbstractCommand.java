// Stand-in for Denizen's AbstractCommand: a script command (name, syntax, argument count); parseArgs reads the
// arguments into the ScriptEntry, execute runs it (see CommandRegistry.run).
package com.denizenscript.denizencore.scripts.commands;

import java.util.ArrayList;
import java.util.List;

import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.scripts.ScriptEntry;

public abstract class AbstractCommand {
    private String name;
    private String syntax;
    public int minimumArguments;
    public int maximumArguments = -1;
    public boolean isProcedural;
    public boolean allowedDynamicPrefixes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsageHint() {
        return syntax;
    }

    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }

    public void setRequiredArguments(int min, int max) {
        minimumArguments = min;
        maximumArguments = max;
    }

    public void addCustomTabCompletions(TabCompletionsBuilder tab) {
    }

    public abstract void parseArgs(ScriptEntry scriptEntry) throws InvalidArgumentsException;

    public abstract void execute(ScriptEntry scriptEntry);

    public static String db(String label, Object value) {
        return "<G>" + label + "='<Y>" + value + "<G>'";
    }

    public static class TabCompletionsBuilder {
        public final List<String> completions = new ArrayList<>();

        public void add(Iterable<String> values) {
            values.forEach(completions::add);
        }
    }
}
