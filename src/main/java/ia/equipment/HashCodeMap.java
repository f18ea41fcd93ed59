package ia.equipment;

import java.util.HashMap;

/** Values by an int key (an entity id or a string's hash code). */
public class HashCodeMap extends HashMap<Integer, Object>
{
}
