package ia.equipment;

/** Allowed characters of namespaces, item names and model paths. */
public class NameValidator
{
    public static boolean isValidNamespace(String name)
    {
        // Lowercase letters, digits, '_', '.' and '-'; null, empty text, capitals and spaces fail.
        return name != null && name.matches("[a-z0-9_.-]+");
    }

    public static boolean isValidItemName(String name)
    {
        return isValidNamespace(name);
    }

    /** e.g. "minecraft:item/barrier" or "item/ruby". */
    public static boolean isValidModelPath(String path)
    {
        // An optional "namespace:" and then a path that may also hold '/'; at most one colon.
        return path != null && path.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+");
    }

    public static void printAllowedChars()
    {
        Logger.warn("Allowed characters: lowercase letters a-z, digits 0-9, '_', '.' and '-'.");
    }
}
