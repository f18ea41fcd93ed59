/*
 * Empty interface with no members.
 */
package ia.equipment;

public interface Marker
{

}
