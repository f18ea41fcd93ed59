package ia.equipment;

/** The core (PluginCore) under the name the block listeners use (see ItemsCore). */
public class ContentManager extends ItemsCore
{
}
