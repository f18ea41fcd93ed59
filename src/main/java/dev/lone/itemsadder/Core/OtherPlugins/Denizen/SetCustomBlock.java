/*
 * Defines the Denizen script command set_custom_block, which places a custom block at one or more
 * locations. The constructor sets the name, syntax and argument count. parseArgs sorts the raw
 * arguments into "locations" and "namespaced_id" objects on the script entry. execute reads those
 * back, resolves the id once, and places the result at each location.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.objects.MaterialTag;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsRuntimeException;
import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.objects.core.ListTag;
import com.denizenscript.denizencore.objects.properties.PropertyParser;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;
import com.denizenscript.denizencore.utilities.debugging.Debug;

import ia.equipment.ItemHolder;
import ia.equipment.ItemsCore;

import java.util.List;

public class SetCustomBlock extends AbstractCommand
{
    public SetCustomBlock() {
        super();
        this.setName("set_custom_block");
        this.setSyntax("set_custom_block [<location>|...] [<namespaced_id>]");
        // The syntax check allows one or two arguments, but parseArgs then throws unless both a
        // location list and an id were found.
        this.setRequiredArguments(1, 2);
        this.isProcedural = false;
        this.allowedDynamicPrefixes = true;
    }
    
    public void addCustomTabCompletions(final AbstractCommand.TabCompletionsBuilder tab) {
        // Tab completion offers the mechanism names of MaterialTag properties.
        tab.add((Iterable)PropertyParser.propertiesByClass.get(MaterialTag.class).propertiesByMechanism.keySet());
    }
    
    public void parseArgs(final ScriptEntry scriptEntry) throws InvalidArgumentsException {
        for (final Argument arg : scriptEntry) {
            // Argument order does not matter. In "set_custom_block myns:block <[a]>|<[b]>", the
            // first argument fails the location-list match and becomes the id, and the second
            // becomes a two-location list. A third argument is reported as unhandled.
            if (!scriptEntry.hasObject("locations") && arg.matchesArgumentList(LocationTag.class)) {
                scriptEntry.addObject("locations", (Object)arg.asType(ListTag.class).filter(LocationTag.class, scriptEntry));
            }
            else if (!scriptEntry.hasObject("namespaced_id")) {
                // The id is stored as raw text with no check here; an unknown id is only detected
                // in execute.
                scriptEntry.addObject("namespaced_id", (Object)new ElementTag(arg.getRawValue()));
            }
            else {
                arg.reportUnhandled();
            }
        }
        if (!scriptEntry.hasObject("locations")) {
            throw new InvalidArgumentsException("You must specify a location!");
        }
        if (!scriptEntry.hasObject("namespaced_id")) {
            throw new InvalidArgumentsException("You must specify a namespaced_id!");
        }
    }
    
    public void execute(final ScriptEntry scriptEntry) {
        final ElementTag namespacedID = (ElementTag)scriptEntry.getElement("namespaced_id");
        final List<LocationTag> locations = (List<LocationTag>)scriptEntry.getObject("locations");
        if (scriptEntry.dbCallShouldDebug()) {
            Debug.report(scriptEntry, this.getName(), new Object[] { db("locations", locations), namespacedID });
        }
        // One lookup serves every location. An unknown id throws before any block is placed.
        final ItemHolder holder = ItemsCore.getInstance().getItemHolder(namespacedID.asString());
        if (holder == null) {
            throw new InvalidArgumentsRuntimeException("Not a custom ItemAdder block: " + namespacedID.asString());
        }
        // Blocks are placed in list order, so an exception partway leaves the earlier placements
        // in the world.
        for (final LocationTag locationTag : locations) {
            holder.placeAt(locationTag.getBlock());
        }
    }
}
