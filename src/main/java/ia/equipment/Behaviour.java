package ia.equipment;

/** A behaviour of an item ("behaviours.<name>" in its config), kept by its ItemCopier. */
public interface Behaviour
{
}
