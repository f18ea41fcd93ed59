package ia.equipment;

/**
 * A font image: a texture drawn as one glyph of the default font. Its character is sent in text
 * (chat, titles, action bar, item names) and the generated pack draws the texture for it.
 */
public class Font
{
    public final String namespace;
    public final String id;
    /** Texture, "namespace:path.png" under textures/. */
    public final String path;
    /**
     * A single UTF-16 char, given out by FontImages from U+E000.
     */
    public final char character;
    /**
     * FontImages defaults this to 8 and caps ascent at it.
     */
    public final int height;
    public final int ascent;
    /** Pixels the glyph advances the text by. */
    public final int width;

    public Font(String namespace, String id, String path, char character, int height, int ascent, int width)
    {
        this.namespace = namespace;
        this.id = id;
        this.path = path;
        this.character = character;
        this.height = height;
        this.ascent = ascent;
        this.width = width;
    }

    public String getNamespacedID()
    {
        return namespace + ":" + id;
    }

    /**
     * getCharacter, getSymbol and getText all return this same one-character string.
     */
    public String getChar()
    {
        return String.valueOf(character);
    }

    public String getCharacter()
    {
        return getChar();
    }

    public String getSymbol()
    {
        return getChar();
    }

    public String getText()
    {
        return getChar();
    }

    public int getWidth()
    {
        return width;
    }
}
