package ia.equipment;

/** The plugin's settings under another name (see Config). */
public class FeatureFlags extends Config
{
}
