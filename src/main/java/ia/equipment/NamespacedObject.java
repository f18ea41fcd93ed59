/*
 * A content object named by a namespace and an id, which getNamespacedID joins into one full name.
 */
package ia.equipment;

/** Something of the content that is named "namespace:id". */
public class NamespacedObject
{
    public final String namespace;
    public final String id;

    public NamespacedObject(String namespace, String id)
    {
        this.namespace = namespace;
        this.id = id;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getId()
    {
        return id;
    }

    public String getNamespacedID()
    {
        // Namespace "demo" and id "ruby" give "demo:ruby".
        return namespace + ":" + id;
    }
}
