package ia.equipment;

/** What a RayTrace stops at. */
public enum TraceTarget
{
    BLOCK,
    ENTITY,
    ENTITY_AND_BLOCK
}
