/*
 * Lists bone roles, each with the string that names it in model JSON.
 */
package ia.equipment;

public enum BoneType {
   NORMAL("normal"),
   HAT("hatPivot"),
   LEFT_HAND("leftHandPivot"),
   RIGHT_HAND("rightHandPivot"),
   MOUNT("mount"),
   LOCATOR("locator"),
   HEAD("head");

   private final String str;

   private BoneType(String str) {
      this.str = str;
   }

   /**
    * Matches the JSON string exactly; an unknown or null name falls back to NORMAL.
    */
   public static BoneType fromString(String name) {
      BoneType[] types = values();
      int length = types.length;

      for(int i = 0; i < length; ++i) {
         BoneType type = types[i];
         if (type.str.equals(name)) {
            return type;
         }
      }

      return NORMAL;
   }

   @Override
   public String toString() {
      return this.str;
   }

   public boolean isHeadLike() {
      return this == HEAD || this == HAT;
   }

   /**
    * Only NORMAL and HEAD pass, and EntityModel.load assigns custom model data only to these.
    */
   public boolean isModelled() {
      return this != MOUNT && this != LEFT_HAND && this != RIGHT_HAND && this != HAT && this != LOCATOR;
   }
}
