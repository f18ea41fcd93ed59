package ia.equipment;

/** A listener component under another name (see Module). */
public interface Feature extends Module
{
}
