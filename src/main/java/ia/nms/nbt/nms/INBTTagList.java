/*
 * Declares index-based reading and editing of a tag list passed as an untyped Object handle, in
 * the same style ICompound uses for compounds, so callers need no server-version types.
 */
package ia.nms.nbt.nms;

public interface INBTTagList {

	boolean isEmpty(Object list);

	Object getTag(Object list, int index);

	Object getCompound(Object list, int id);

	short getShort(Object list, int index);

	int getInt(Object list, int index);

	int[] getIntArray(Object list, int index);

	double getDouble(Object list, int index);

	float getFloat(Object list, int index);

	String getString(Object list, int index);

	int size(Object list);

	Object get(Object list, int index);

	Object replaceTag(Object list, int index, Object tag);

	void insertTag(Object list, int index, Object tag);

	Object removeTag(Object list, int index);

	String toString(Object list);
}
