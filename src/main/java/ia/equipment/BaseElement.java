package ia.equipment;

/** Base of the named content elements (HUD elements, entity models): a namespaced object. */
public abstract class BaseElement extends NamespacedObject
{
    public BaseElement(String namespace, String id)
    {
        // Namespace and id are handed on exactly as given.
        super(namespace, id);
    }
}
