/*
 * Pairs a bone with the ordered keyframes one animation gives it; getKeyframe casts from the
 * untyped list and throws on an index outside 0 to keyframeCount() - 1.
 */
package ia.equipment;

import java.util.List;

public class BoneTrack {
   public final Animation animation;
   public final Bone bone;
   private final List keyframes;

   public BoneTrack(Animation animation, Bone bone, List keyframes) {
      this.animation = animation;
      this.bone = bone;
      this.keyframes = keyframes;
   }

   public Keyframe getKeyframe(int index) {
      return (Keyframe)this.keyframes.get(index);
   }

   public int keyframeCount() {
      return this.keyframes.size();
   }
}
