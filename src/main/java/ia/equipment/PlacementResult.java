package ia.equipment;

/**
 * Callers compare against PLACED only, so every other value counts as a failed placement.
 */
public enum PlacementResult {
    /**
     * The custom item has been placed
     */
    PLACED,
    /**
     * The custom item has not been placed
     */
    NOT_PLACED,
    /**
     * Can't place as the user can interact with the block
     */
    NOT_PLACED_INTERACTABLE,
    /**
     * No custom item has been placed, but it is a vanilla item
     */
    VANILLA_ITEM_NOT_PLACED,

}
