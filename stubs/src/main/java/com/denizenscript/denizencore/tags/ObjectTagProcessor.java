// Stand-in for Denizen's ObjectTagProcessor: the tags and mechanisms of one object type, registered by name;
// getObjectAttribute reads a tag of an object, applyMechanism applies "name:value" to it.
package com.denizenscript.denizencore.tags;

import java.util.LinkedHashMap;
import java.util.Map;

import com.denizenscript.denizencore.objects.Mechanism;
import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.utilities.debugging.Debug;

public class ObjectTagProcessor<T extends ObjectTag> {
    public final Map<String, TagData<T, ?>> registeredObjectTags = new LinkedHashMap<>();
    public final Map<String, MechanismData<T, ?>> registeredMechanisms = new LinkedHashMap<>();

    public interface TagRunner<T, R> {
        R run(Attribute attribute, T object);
    }

    public interface MechanismRunner<T, V> {
        void run(T object, Mechanism mechanism, V value);
    }

    public static class TagData<T, R> {
        public final Class<R> returnType;
        public final TagRunner<T, R> runner;

        TagData(Class<R> returnType, TagRunner<T, R> runner) {
            this.returnType = returnType;
            this.runner = runner;
        }
    }

    public static class MechanismData<T, V> {
        public final Class<V> valueType;
        public final MechanismRunner<T, V> runner;

        MechanismData(Class<V> valueType, MechanismRunner<T, V> runner) {
            this.valueType = valueType;
            this.runner = runner;
        }
    }

    public <R extends ObjectTag> void registerTag(Class<R> returnType, String name, TagRunner<T, R> runner) {
        registeredObjectTags.put(name, new TagData<>(returnType, runner));
    }

    /**
     * This stub ignores allowProperty, while Denizen uses it to decide whether the mechanism can
     * also be set as a property of the object.
     */
    public <V extends ObjectTag> void registerMechanism(String name, boolean allowProperty, Class<V> valueType, MechanismRunner<T, V> runner) {
        registeredMechanisms.put(name, new MechanismData<>(valueType, runner));
    }

    /** The value of the object's tag, or null if the tag is unknown or failed. */
    public ObjectTag getObjectAttribute(T object, String name) {
        TagData<T, ?> tag = registeredObjectTags.get(name);
        if (tag == null) {
            Debug.echoError("Unknown tag '" + name + "' for " + object.identify());
            return null;
        }
        Object value = tag.runner.run(new Attribute(name), object);
        return (ObjectTag) value;
    }

    /** Applies the mechanism to the object; false if it is unknown or reported an error. */
    public boolean applyMechanism(T object, String name, String value) {
        MechanismData<T, ?> mechanism = registeredMechanisms.get(name);
        if (mechanism == null) {
            Debug.echoError("Unknown mechanism '" + name + "' for " + object.identify());
            return false;
        }
        Mechanism m = new Mechanism(name);
        return run(mechanism, object, m, value) && !m.hadError();
    }

    private <V> boolean run(MechanismData<T, V> mechanism, T object, Mechanism m, String value) {
        V v = mechanism.valueType.cast(ObjectTag.convert(value, mechanism.valueType.asSubclass(ObjectTag.class)));
        if (v == null) {
            m.echoError("Invalid value '" + value + "'");
            return false;
        }
        mechanism.runner.run(object, m, v);
        return true;
    }
}
