package ia.equipment;

/** A model the pack needs that is not a custom item: a bone of an entity model, or one of its scale variants. */
public class ResourceEntry implements ModelElement
{
    final int customModelData;
    final String modelPath;
    final String namespace;
    final String id;

    public ResourceEntry(int customModelData, String modelPath, String namespace, String id)
    {
        // Custom model data is stored as given; nothing here checks that it is unique.
        this.customModelData = customModelData;
        this.modelPath = modelPath;
        this.namespace = namespace;
        this.id = id;
    }

    @Override
    public int getCustomModelData()
    {
        return customModelData;
    }

    @Override
    public String getModelPath()
    {
        return modelPath;
    }

    @Override
    public String getNamespace()
    {
        return namespace;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getNamespacedID()
    {
        // Namespace "mob" with id "bone_2" gives "mob:bone_2".
        return namespace + ":" + id;
    }
}
