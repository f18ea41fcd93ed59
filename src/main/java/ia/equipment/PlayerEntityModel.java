/*
 * An EntityModel that always loads in player mode and names its model from the path before
 * "/.player_advanced_animations".
 */
package ia.equipment;

public class PlayerEntityModel extends EntityModel {
   public PlayerEntityModel(String namespace, String id) {
      super(namespace, id);
      this.playerMode = true;
   }

   @Override
   public String getAnimationPath(String path) {
      return PathUtils.toIdentifier(PathUtils.substringBefore(PathUtils.normalizePath(path), "/.player_advanced_animations"));
   }
}
