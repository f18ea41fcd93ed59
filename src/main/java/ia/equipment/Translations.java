package ia.equipment;

/**
 * The content dictionaries: entries of "en" dictionaries are the defaults, entries of dictionaries in the configured
 * language override them (kept by TranslationRegistry).
 */
public class Translations extends TranslationRegistry
{
    /**
     * An entry in the configured language; it wins over a default with the same key.
     */
    public void add(String key, String translation)
    {
        addPrimary(key, translation);
    }

    /**
     * An "en" entry, used only where the configured language has no entry for the key.
     */
    public void addDefault(String key, String translation)
    {
        addFallback(key, translation);
    }

    public boolean has(String key)
    {
        return contains(key);
    }

    public String get(String key)
    {
        return getText(key);
    }
}
