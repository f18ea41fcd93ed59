/*
 * Holds three boolean flags plus hasSpecialTool, which the constructor sets to true when any of
 * the three is true.
 */
package ia.equipment;

public class MaterialFlags
{
    public boolean isMineable;
    public boolean isDiggable;
    public boolean isSoft;
    public boolean hasSpecialTool;

    public MaterialFlags(boolean isMineable, boolean isDiggable, boolean isSoft)
    {
        this.isMineable = isMineable;
        this.isDiggable = isDiggable;
        this.isSoft = isSoft;
        this.hasSpecialTool = isMineable || isDiggable || isSoft;
    }
}
