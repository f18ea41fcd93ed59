package ia.equipment;

/**
 * Methods annotated with this will receive a triple of (Event, CustomItem, ItemStack),
 * provided an event with the matching class type was called.
 */
public @interface ItemEventHandler {
}
