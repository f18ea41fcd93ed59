/*
 * Chooses whether a placement targets the clicked block itself or the block next to it on the
 * clicked face.
 */
package ia.equipment;

public enum BlockTarget
{
    RELATIVE,
    CLICKED;

    public static BlockTarget parse( String s)
    {
        switch( s)
        {
            case "RELATIVE" -> {
                return BlockTarget.RELATIVE;
            }
            case "CLICKED" -> {
                return BlockTarget.CLICKED;
            }
            // Matching is exact, so "relative" in lower case also falls back to CLICKED. A null
            // string makes the switch throw NullPointerException.
            default -> {
                return BlockTarget.CLICKED;
            }
        }
    }
}
