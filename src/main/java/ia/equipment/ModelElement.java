package ia.equipment;

/**
 * Something the resource pack gives a model: a custom item or a bone of an entity model.
 */
public interface ModelElement {
    int getCustomModelData();

    String getModelPath();

    String getNamespace();

    String getId();

    String getNamespacedID();

    default boolean hasModelPath() {
        return getModelPath() != null;
    }

    /**
     * By default only an element with a model path counts as a custom model.
     */
    default boolean isCustomModel() {
        return hasModelPath();
    }

    default boolean isModelHidden() {
        return false;
    }

    default boolean isHidden() {
        return isModelHidden();
    }

    /**
     * The default ignores both flags and returns getModelPath as it is.
     */
    default String buildModelPath(boolean withExtension, boolean withNamespace) {
        return getModelPath();
    }

    default String getModelPathFor(boolean withExtension, boolean withNamespace) {
        return buildModelPath(withExtension, withNamespace);
    }
}
