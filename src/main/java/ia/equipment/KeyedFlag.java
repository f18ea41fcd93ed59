/*
 * Pairs a fixed string key with a boolean flag that can be changed.
 */
package ia.equipment;

public class KeyedFlag
{
    public final String key;
    public boolean flag = false;

    public KeyedFlag( String key, boolean flag)
    {
        this.key = key;
        this.flag = flag;
    }
}
