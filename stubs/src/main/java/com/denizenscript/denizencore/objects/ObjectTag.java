// Stand-in for Denizen's ObjectTag: a script value; convert() builds one of a type from text through its valueOf(String).
package com.denizenscript.denizencore.objects;

public interface ObjectTag {
    String identify();

    /** The value of the type parsed from the text (the type's static valueOf(String)), or null if it is not one. */
    static <T extends ObjectTag> T convert(String text, Class<T> type) {
        try {
            return type.cast(type.getMethod("valueOf", String.class).invoke(null, text));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
