/*
 * Holds one bone pose of an animation: position, rotation in degrees, scale, and the hash code of
 * the scale string.
 */
package ia.equipment;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import org.bukkit.Location;

public class Keyframe {
   public Animation animation;
   public final Vector3 position;
   public final Vector3 rotation;
   public final EulerRotation rotationMatrix;
   public final Vector3 scale;
   /**
    * Equal to the key Bone uses in dataMap for the same scale string, so Bone.getCustomDataFor can
    * pick the scaled model.
    */
   public final Integer scaleKey;

   public Keyframe(Animation animation, Vector3 position, Vector3 rotation, Vector3 scale, String scaleStr) {
      this.animation = animation;
      this.position = position;
      this.rotation = rotation;
      this.scale = scale;
      this.scaleKey = scaleStr.hashCode();
      // Each angle is wrapped by Location.normalizeYaw into the -180 to 180 range before
      // conversion, unlike Bone's rest rotation; the YXZ order is the same.
      double yawX = Location.normalizeYaw(rotation.x);
      double yawY = Location.normalizeYaw(rotation.y);
      double yawZ = Location.normalizeYaw(rotation.z);
      this.rotationMatrix = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(yawX), Math.toRadians(yawY), Math.toRadians(yawZ));
   }
}
