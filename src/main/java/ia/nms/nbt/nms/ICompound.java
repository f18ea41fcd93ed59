/*
 * Declares version-neutral access to NBT compounds, with every compound passed and returned as a
 * plain Object handle so callers never name a server package's tag classes. Each implementation
 * casts the handle to its own compound type, so handles from one implementation cannot be given to
 * another. A handle is first obtained from newCompound. The setters, getters and structural
 * methods then work on it, or on nested handles returned by getCompound and getOrCreateCompound.
 */
package ia.nms.nbt.nms;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface ICompound {

	Object newCompound();

	void setByte(Object compound, String key, byte value);

	void setShort(Object compound, String key, short value);

	void setInt(Object compound, String key, int value);

	void setLong(Object compound, String key, long value);

	void setUUID(Object compound, String key, UUID value);

	void setFloat(Object compound, String key, float value);

	void setDouble(Object compound, String key, double value);

	void setString(Object compound, String key, String value);

	void setByteArray(Object compound, String key, byte[] value);

	void setIntArray(Object compound, String key, int[] value);

	void setList(Object compound, String key, List value);

	void setLongArray(Object compound, String key, long[] value);

	void setListCopy(Object compound, String key, List value);

	void setBoolean(Object compound, String key, boolean value);

	boolean hasKey(Object compound, String key);

	boolean hasKeyOrNull(Object compound, String key);

	UUID getUUID(Object compound, String key);

	byte getByte(Object compound, String key);

	short getShort(Object compound, String key);

	int getInt(Object compound, String key);

	long getLong(Object compound, String key);

	float getFloat(Object compound, String key);

	double getDouble(Object compound, String key);

	String getString(Object compound, String key);

	byte[] getByteArray(Object compound, String key);

	int[] getIntArray(Object compound, String key);

	long[] getLongArray(Object compound, String key);

	/**
	 * In the shown implementations this yields null when the key is absent and adds nothing, while
	 * getOrCreateCompound inserts an empty compound first.
	 */
	Object getCompound(Object compound, String key);

	Object getOrCreateCompound(Object compound, String key);

	Object getList(Object compound, String key, int typeId);

	Object getOrCreateList(Object compound, String key, int typeId);

	void setTag(Object compound, String key, Object nbtBase);

	boolean getBoolean(Object compound, String key);

	Set getKeys(Object compound);

	/**
	 * The shown implementations treat a null handle as empty here rather than throwing.
	 */
	boolean isEmpty(Object compound);

	void remove(Object compound, String key);

	void merge(Object compound, Object other);

	String toString(Object compound);

}
