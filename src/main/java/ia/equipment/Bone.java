/*
 * Describes one bone of an entity model: its rest position and rotation in degrees, a rotation
 * built once from them in radians, its base custom model data number and per-scale overrides of
 * that number. The constructor copies the scale map into a map keyed by each scale string's hash
 * code, so playback can find a scaled model with the Integer key a Keyframe already holds. setType
 * derives the renderable, hasModel, attachedToHand and headBone fields, and EntityModel calls it
 * again for bones that hang under a HEAD bone.
 */
package ia.equipment;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import java.util.HashMap;
import java.util.function.BiConsumer;

public class Bone implements ModelElement {
   private final EntityModel entityModel;
   private final String id;
   private final Vector3 localPos;
   private final Vector3 localRot;
   private final EulerRotation rotationMatrix;
   private final int customModelData;
   public final String[] parentNames;
   public BoneType type;
   public boolean attachedToHand;
   public boolean renderable;
   public boolean hasModel;
   private final String modelPath;
   /**
    * Scale string to custom model data number, as EntityModel builds it; only scales other than
    * "1-1-1" are put here.
    */
   final HashMap customDataMap;
   /**
    * The same values keyed by String.hashCode of the scale string, so two scale strings with equal
    * hash codes would share one entry.
    */
   final HashCodeMap dataMap;
   public Bone headBone;
   public final boolean isNamedPart;

   public Bone(EntityModel entityModel, String id, String modelName, Vector3 localPos, Vector3 localRot, int customModelData, BoneType type, String[] parentNames, HashMap customDataMap) {
      this.entityModel = entityModel;
      this.id = id;
      this.parentNames = parentNames;
      this.customModelData = customModelData;
      this.localPos = localPos;
      this.localRot = localRot;
      this.customDataMap = customDataMap;
      this.isNamedPart = isPlayerPartName(id);
      // Rotation order is YXZ and each angle is converted from degrees to radians, e.g. localRot
      // (90, 0, 0) gives an X angle of about 1.5708.
      this.rotationMatrix = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(localRot.x), Math.toRadians(localRot.y), Math.toRadians(localRot.z));
      this.dataMap = new HashCodeMap();
      customDataMap.forEach((BiConsumer<String, Integer>) (key, value) -> {
         this.dataMap.put(key.hashCode(), value);
      });
      // For namespace "ns", modelName "golem" and id "arm" this gives "ns:entity/golem/arm".
      this.modelPath = this.getNamespace() + ":entity/" + modelName + "/" + id;
      this.setType(type);
   }

   // Bones of the player model and its equipment slots
   public static boolean isPlayerPartName(String name) {
      switch(name) {
      case "sus_6":
      case "pleg_right_5":
      case "parm_right_4":
      case "pleg_left_1":
      case "pbody_2":
      case "parm_left_3":
      case "phead_0":
      case "hat_slot":
      case "left_arm_slot":
      case "right_arm_slot":
         return true;
      default:
         return false;
      }
   }

   /**
    * Recomputes every derived flag from the type: MOUNT and LOCATOR are not rendered, only NORMAL
    * and HEAD have a model, and HAT counts as hand-attached like the two hand pivots. headBone is
    * set to this bone for HEAD but is not cleared for other types.
    */
   public void setType(BoneType type) {
      this.type = type;
      this.renderable = type != BoneType.MOUNT && type != BoneType.LOCATOR;
      this.hasModel = type.isModelled();
      this.attachedToHand = type == BoneType.LEFT_HAND || type == BoneType.RIGHT_HAND || type == BoneType.HAT;
      if (type == BoneType.HEAD) {
         this.headBone = this;
      }

   }

   public void setHeadBone(Bone headBone) {
      this.headBone = headBone;
   }

   public Vector3 getPosition() {
      return this.localPos;
   }

   public Vector3 getRotation() {
      return this.localRot;
   }

   public EulerRotation getRotationMatrix() {
      return this.rotationMatrix;
   }

   @Override
   public boolean isCustomModel() {
      return true;
   }

   @Override
   public int getCustomModelData() {
      return this.customModelData;
   }

   public HashMap getCustomDataMap() {
      return this.customDataMap;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   @Deprecated
   public String getModelPathFor(boolean withExtension, boolean withNamespace) {
      if (this.isCustomModel()) {
         // modelPath holds the ":" added in the constructor, so it is returned unchanged whatever
         // the flags are.
         return this.modelPath.contains(":") ? this.modelPath : (withNamespace ? this.getNamespace() + ":" : "") + this.modelPath;
      } else {
         return (withNamespace ? this.getNamespace() + ":" : "") + "ia_auto_gen/" + this.getId() + (withExtension ? ".json" : "");
      }
   }

   @Override
   public String getModelPath() {
      return this.modelPath;
   }

   @Override
   public String getNamespace() {
      return this.entityModel.getNamespace();
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public String getNamespacedID() {
      String namespace = this.getNamespace();
      return namespace + ":" + this.id;
   }

   /**
    * Returns the override for a Keyframe.scaleKey, or the base number when none is stored, which
    * covers the unit scale "1-1-1" that EntityModel never stores.
    */
   public int getCustomDataFor(Integer scaleKey) {
      Integer data = (Integer)this.dataMap.get(scaleKey);
      return data == null ? this.customModelData : data;
   }

   @Override
   public String toString() {
      String modelId = this.entityModel.getNamespacedID();
      return "Bone{entityModel=" + modelId + ", id='" + this.id + "', localPos=" + this.localPos + ", localRot=" + this.localRot + ", customModelData=" + this.customModelData + ", type=" + this.type + ", isRenderable=" + this.renderable + ", hasModel=" + this.hasModel + ", modelPath='" + this.modelPath + "', baseHeadBone=" + (this.headBone != null ? this.headBone.getNamespacedID() : "none") + "}";
   }
}
