package ia.equipment;

/**
 * The name of the field of Main that an activated copy has (the metrics chart "activations" reports whether it
 * exists). This build has no activation, so Main has no such field.
 */
public class ActivationCheck
{
    final PluginCore core;

    public ActivationCheck(PluginCore core)
    {
        this.core = core;
    }

    @Override
    public String toString()
    {
        // Returns the fixed field name the metrics chart looks up.
        return "activation";
    }
}
