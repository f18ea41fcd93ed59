// Stand-in for Denizen's PropertyParser: the properties (by mechanism name) each object type has; the stand-in
// registers none, so each type's map is empty.
package com.denizenscript.denizencore.objects.properties;

import java.util.HashMap;
import java.util.Map;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.objects.MaterialTag;

public class PropertyParser {
    public static final Map<Class<?>, ClassPropertiesInfo> propertiesByClass = new HashMap<>();

    static {
        propertiesByClass.put(ItemTag.class, new ClassPropertiesInfo());
        propertiesByClass.put(LocationTag.class, new ClassPropertiesInfo());
        propertiesByClass.put(MaterialTag.class, new ClassPropertiesInfo());
    }

    public static class ClassPropertiesInfo {
        public final Map<String, Object> propertiesByMechanism = new HashMap<>();
    }
}
