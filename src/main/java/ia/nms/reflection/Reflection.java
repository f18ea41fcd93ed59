package ia.nms.reflection;

import ia.nms.settings.Settings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;

/**
 * Picks the implementation of an interface for the running server version and reads fields by
 * their declared type.
 */
public final class Reflection {
    /**
     * The server version, e.g. v1_15_R1: taken from the server's package, or else from the
     * Bukkit version number.
     */
    public static final String VERSION = detectVersion();
    /**
     * The number between the first two underscores, e.g. 15 for v1_15_R1.
     */
    public static final int MINOR = Integer.parseInt(VERSION.split("_")[1]);

    /**
     * Paper adds one field (its own chat component) to the chat and title packets.
     */
    public static boolean hasExtraField = Settings.paperAvailable;

    private Reflection() {
    }

    private static String detectVersion() {
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        // A package ending like v1_15_R1 gives the version directly.
        if (pkg.matches(".*\\.v1_\\d+_R\\d+"))
            return pkg.substring(pkg.lastIndexOf('.') + 1);
        // For a version such as 1.20.4-R0.1-SNAPSHOT, the part before '-' split on dots gives
        // minor 20 and patch 4. A missing patch counts as 0.
        String[] v = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        int minor = Integer.parseInt(v[1]);
        int patch = v.length > 2 ? Integer.parseInt(v[2]) : 0;
        int r = 1;
        // Patches map to R numbers here, e.g. 1.20.4 gives R3, 1.19.3 gives R2 and 1.16.5 gives
        // R3. Minors not listed get R1.
        if (minor == 16)
            r = patch >= 4 ? 3 : patch >= 2 ? 2 : 1;
        else if (minor == 18 && patch >= 2)
            r = 2;
        else if (minor == 19)
            r = patch >= 4 ? 3 : patch == 3 ? 2 : 1;
        else if (minor == 20)
            r = patch >= 5 ? 4 : patch >= 3 ? 3 : patch == 2 ? 2 : 1;
        return "v1_" + minor + "_R" + r;
    }

    /**
     * Builds <package>.impl.<version> (or <package>.impl.<Name without I>_<version> for the NBT
     * interfaces), also trying the "_2" builds. The constructor taking the owner is tried first,
     * then the no-arg one. Returns null when this version has no implementation, unless required.
     */
    public static Object createVersionImpl(Class iface, Object owner, boolean required) {
        String base = iface.getPackage().getName() + ".impl.";
        String simple = iface.getSimpleName();
        // Tried in this order, so a plain version class wins over the NBT-style names. For
        // ICompound on v1_20_R1 the last two tries are impl.Compound_v1_20_R1 and
        // impl.Compound_v1_20_R1_2.
        String[] names = {base + VERSION, base + VERSION + "_2", base + simple.substring(1) + "_" + VERSION, base + simple.substring(1) + "_" + VERSION + "_2"};
        for (String name : names) {
            Class<?> c;
            try {
                // Initialises the class, so an error in its static setup escapes as
                // ExceptionInInitializerError rather than being read as a missing name.
                c = Class.forName(name, true, iface.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            // A class of that name that does not implement the interface is skipped, not treated
            // as an error.
            if (!iface.isAssignableFrom(c))
                continue;
            try {
                // Only public constructors count. With an owner, the first one-parameter
                // constructor that accepts it wins; otherwise a public no-arg constructor must
                // exist.
                if (owner != null)
                    for (Constructor<?> ctor : c.getConstructors())
                        if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0].isInstance(owner))
                            return ctor.newInstance(owner);
                return c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A class that is found but cannot be built ends the search; later names are not
                // tried.
                throw new IllegalStateException("Cannot create " + name, e);
            }
        }
        if (required)
            throw new IllegalStateException("No " + iface.getSimpleName() + " implementation for " + VERSION);
        return null;
    }

    public static <T> T create(Class<T> iface, Object owner) {
        // An unchecked cast; null means this version has no implementation.
        return (T) createVersionImpl(iface, owner, false);
    }

    public static <T> T implement(Class<T> iface, Object owner) {
        return (T) createVersionImpl(iface, owner, true);
    }

    /**
     * The first field of the given type, declared by the class or one of its superclasses; null
     * if there is none.
     */
    public static Field findField(Class owner, Class type) {
        // Walks up to Object, so the class's own fields are found before inherited ones. The type
        // must match exactly, not as a subtype.
        for (Class c = owner; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType() == type) {
                    // Made accessible so that getFieldValue can read private fields.
                    f.setAccessible(true);
                    return f;
                }
        return null;
    }

    public static Field findFieldByType(Class owner, Class type) {
        return findField(owner, type);
    }

    public static Field getField(Class<?> owner, Class type) {
        return findField(owner, type);
    }

    public static <T> T getFieldValue(Field field, Object target) {
        try {
            // A target of the wrong type throws IllegalArgumentException, which is not wrapped. A
            // wrong T fails at the caller's cast.
            return (T) field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getValue(Field field, Object target) {
        return getFieldValue(field, target);
    }
}
