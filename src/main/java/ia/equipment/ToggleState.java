/*
 * Mutable holder of two boolean flags and a name, all public fields.
 */
package ia.equipment;

public class ToggleState {
   public boolean primaryFlag;
   public boolean secondaryFlag;
   public String name;

   public ToggleState(boolean primaryFlag, boolean secondaryFlag, String name) {
      this.primaryFlag = primaryFlag;
      this.secondaryFlag = secondaryFlag;
      this.name = name;
   }
}
