package ia.equipment;

/** Something the core lets go of on reload (PluginCore.reloadables). */
public interface Reloadable
{
    /**
     * Called on reload; must let go of what the last load registered.
     */
    void unregister();
}
