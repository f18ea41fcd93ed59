/*
 * Parses model JSON into bones and animations and indexes them by name. load reads the hitbox, eye
 * height, rotation mode and bones, assigning custom model data to modelled bones and to each
 * non-unit scale. It then reorders the bones with BoneOrder, moves player-part bones to the front
 * in player mode and turns children of HEAD bones into HEAD bones. Animations are parsed last
 * because their bone tracks and particle locators are looked up in the finished bone map. Emote
 * files first add prefixed locator bones, then their animations, which resolve names with that
 * prefix.
 */
package ia.equipment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.bukkit.Material;

public class EntityModel extends BaseElement {
   /**
    * Animations by name and by id, both filled in parseAnimations; removeAnimation drops an entry
    * from both maps.
    */
   public LinkedHashMap animationsByName;
   public LinkedHashMap animationsById;
   /**
    * Bone id to Bone; iteration order matters, since the HEAD propagation pass in load walks it
    * and a bone only inherits HEAD from a parent already visited.
    */
   public LinkedHashMap bones;
   /**
    * When true, load keeps no scale data; loadFromFile passes the current value through to load.
    */
   public boolean playerMode;
   public Vector3 hitboxPos;
   public Vector3 hitboxSize;
   /**
    * Stays at the constructor's -999 when the JSON has no "eyes_height", and becomes 0 when that
    * object has no "height".
    */
   public double eyeHeight;
   public float maxHeadRotX;
   public float maxHeadRotY;
   public RotationMode rotationMode;
   public boolean dirty;
   /**
    * Ensures only the first HEAD bone in the JSON array sets the head rotation limits; it is never
    * reset, so a later load keeps the earlier limits.
    */
   private boolean headRotLoaded;
   /**
    * Set by loadFromFile and read only by isInSameFolder.
    */
   private String filePath;

   public EntityModel(String namespace, String id) {
      super(namespace, id);
      this.animationsByName = new LinkedHashMap();
      this.animationsById = new LinkedHashMap();
      this.bones = new LinkedHashMap();
      this.maxHeadRotX = 70.0F;
      this.maxHeadRotY = 45.0F;
      this.eyeHeight = -999.0D;
   }

   /**
    * Expects a JSON object with "bones" and "animations" arrays; a missing array makes the
    * get(...) call return null and the chained call throw. Calling it again adds to the existing
    * maps, and bones with the same name are replaced.
    */
   public void load(String modelName, String json, boolean playerMode) {
      this.playerMode = playerMode;
      JsonParser parser = new JsonParser();
      JsonObject root = (JsonObject)parser.parse(json);
      // hitboxPos and hitboxSize are set together, and hasHitbox requires both.
      if (root.has("hitbox")) {
         JsonObject hitbox = root.get("hitbox").getAsJsonObject();
         this.hitboxPos = JsonUtils.readHitboxVector(hitbox.getAsJsonArray("pos"));
         this.hitboxSize = JsonUtils.readHitboxVector(hitbox.getAsJsonArray("size"));
      }

      if (root.has("eyes_height")) {
         this.eyeHeight = JsonUtils.getOrDefault(root.get("eyes_height").getAsJsonObject(), "height", 0.0D);
      }

      this.rotationMode = RotationMode.fromString(JsonUtils.getOrDefault(root, "rotationMode", "precise"));
      JsonArray boneArray = root.get("bones").getAsJsonArray();
      boneArray.forEach((element) -> {
         JsonObject boneJson = element.getAsJsonObject();
         String boneName = boneJson.get("name").getAsString();
         // A bone without "boneType" reads as "normal", so it becomes NORMAL.
         BoneType boneType = BoneType.fromString(JsonUtils.getOrDefault(boneJson, "boneType", BoneType.NORMAL.toString()));
         String[] parents = JsonUtils.readStringArray(boneJson.getAsJsonArray("parents"));
         HashMap scaleData = new HashMap();
         // Each scale other than "1-1-1" gets its own number under a key with dots turned into
         // commas: namespace "ns", id "golem", bone "arm", scale "1.5-1.5-1.5" give
         // "ns__golem_arm_scale_1,5-1,5-1,5". The unit scale is skipped because
         // Bone.getCustomDataFor falls back to the base number.
         if (!playerMode && boneJson.has("scales")) {
            JsonArray scalesJson = boneJson.getAsJsonArray("scales");
            String[] scales = JsonUtils.readStringArray(scalesJson);
            int count = scales.length;

            for(int i = 0; i < count; ++i) {
               String scale = scales[i];
               if (!scale.equals("1-1-1")) {
                  scaleData.put(scale, PluginCore.getInstance().getOrAssignCustomModelData(Bone.isPlayerPartName(boneName) ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", this.namespace + "__" + this.id + "_" + boneName + "_scale_" + scale.replace(".", ",")));
               }
            }
         }

         if (!this.headRotLoaded && boneType == BoneType.HEAD) {
            this.maxHeadRotX = (float)JsonUtils.getOrDefault(boneJson, "maxHeadRotX", 70.0D);
            this.maxHeadRotY = (float)JsonUtils.getOrDefault(boneJson, "maxHeadRotY", 45.0D);
            this.headRotLoaded = true;
         }

         // Non-modelled bones (MOUNT, LOCATOR, hand and hat pivots) keep -1.
         int customModelData = -1;
         if (boneType.isModelled()) {
            customModelData = PluginCore.getInstance().getOrAssignCustomModelData(Bone.isPlayerPartName(boneName) ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", this.namespace + "__" + this.id + "_" + boneName);
         }

         Bone bone = new Bone(this, boneName, modelName, JsonUtils.readVector(boneJson.getAsJsonArray("pos")), JsonUtils.readVector(boneJson.getAsJsonArray("rot")), customModelData, boneType, parents, scaleData);
         // A repeated bone name replaces the earlier Bone but keeps the earlier position in the
         // map.
         this.bones.put(bone.getId(), bone);
      });
      // Removing and re-adding moves each bone to the end, so the map ends in sorted order; a
      // plain put on an existing key would keep its old position. E.g. a, b, c sorted to c, a, b:
      // moving c, then a, then b leaves c, a, b.
      BoneOrder.sort(new ArrayList(this.bones.keySet())).forEach((name) -> {
         Bone bone = (Bone)this.bones.get(name);
         this.bones.remove(name);
         this.bones.put(name, bone);
      });
      if (playerMode) {
         // Player part bones go first
         LinkedHashMap namedParts = new LinkedHashMap();
         // Removing through the iterator avoids a ConcurrentModificationException while the map is
         // being walked.
         Iterator iterator = this.bones.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            Bone bone = (Bone)entry.getValue();
            if (bone.isNamedPart) {
               namedParts.put(key, bone);
               iterator.remove();
            }
         }

         // Named parts keep their sorted order among themselves and come before all other bones.
         LinkedHashMap ordered = new LinkedHashMap();
         ordered.putAll(namedParts);
         ordered.putAll(this.bones);
         this.bones = ordered;
      }

      // Recomputes the flags with setType but keeps the customModelData chosen for the original
      // type. setHeadBone runs after setType, so headBone points at the direct parent, which for a
      // grandchild is itself a converted child rather than the first head.
      this.bones.forEach((BiConsumer<String, Bone>) (key, bone) -> {
         String[] parentNames = bone.parentNames;
         int count = parentNames.length;

         for(int i = 0; i < count; ++i) {
            String parentName = parentNames[i];
            Bone parent = (Bone)this.bones.get(parentName);
            if (parent != null && parent.type == BoneType.HEAD) {
               bone.setType(BoneType.HEAD);
               bone.setHeadBone(parent);
               break;
            }
         }

      });
      // A null prefix means bone and locator names are looked up exactly as written.
      this.parseAnimations(null, root);
   }

   /**
    * Takes only LOCATOR bones from an emote file, stores them as prefix + "_" + name under the
    * model name "player", and ignores every other bone type. On a duplicate the first locator is
    * kept and a warning is logged.
    */
   public void loadEmotes(File file, String prefix, String json) {
      JsonParser parser = new JsonParser();
      ((JsonObject)parser.parse(json)).get("bones").getAsJsonArray().forEach((element) -> {
         JsonObject boneJson = element.getAsJsonObject();
         String boneName = boneJson.get("name").getAsString();
         String fullName = prefix + "_" + boneName;
         String[] parents = JsonUtils.readStringArray(boneJson.getAsJsonArray("parents"));
         BoneType boneType = BoneType.fromString(JsonUtils.getOrDefault(boneJson, "boneType", BoneType.NORMAL.toString()));
         if (boneType == BoneType.LOCATOR) {
            if (!this.bones.containsKey(fullName)) {
               Bone bone = new Bone(this, fullName, "player", JsonUtils.readVector(boneJson.getAsJsonArray("pos")), JsonUtils.readVector(boneJson.getAsJsonArray("rot")), PluginCore.getInstance().getOrAssignCustomModelData(Material.PLAYER_HEAD, "__manually_handled", this.namespace + "__" + this.id + "_" + fullName), boneType, parents, new HashMap());
               this.bones.put(bone.getId(), bone);
            } else {
               Logger.warn("Duplicate locator '" + boneName + "' for emotes file: " + PathUtils.toDisplayPath(file));
            }

         }
      });
   }

   /**
    * Locators are added before animations so the particle effects in the same file can find their
    * prefixed locators.
    */
   public void loadEmoteFile(File file, String prefix, String json) {
      this.loadEmotes(file, prefix, json);
      this.loadAnimations(prefix, json);
   }

   public void loadAnimations(String prefix, String json) {
      JsonParser parser = new JsonParser();
      JsonObject root = (JsonObject)parser.parse(json);
      this.parseAnimations(prefix, root);
   }

   /**
    * Each animation needs "name", "loopMode" and "length"; "canPlayerMove" defaults to false,
    * "animType" to null and both loop times to -1.
    */
   private void parseAnimations(String prefix, JsonObject root) {
      JsonArray animationArray = root.get("animations").getAsJsonArray();
      animationArray.forEach((element) -> {
         Animation animation = new Animation(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject().get("loopMode").getAsString(), JsonUtils.getOrDefault(element.getAsJsonObject(), "canPlayerMove", false), JsonUtils.getOrDefault(element.getAsJsonObject(), "animType", (String)null), element.getAsJsonObject().get("length").getAsDouble(), JsonUtils.getOrDefault(element.getAsJsonObject(), "loopStartTime", -1.0D), JsonUtils.getOrDefault(element.getAsJsonObject(), "loopEndTime", -1.0D));
         LinkedList soundFrames = new LinkedList();
         LinkedList particleFrames = new LinkedList();
         Iterator particleIterator;
         if (element.getAsJsonObject().has("effects")) {
            JsonObject effects = element.getAsJsonObject().getAsJsonObject("effects");
            if (effects.has("sounds")) {
               JsonObject sounds = effects.get("sounds").getAsJsonObject();
               if (sounds.has("keyframes")) {
                  JsonArray soundKeyframes = sounds.get("keyframes").getAsJsonArray();
                  Iterator frameIterator = soundKeyframes.iterator();

                  while(frameIterator.hasNext()) {
                     JsonElement frame = (JsonElement)frameIterator.next();
                     JsonArray frameArray = frame.getAsJsonArray();
                     List frameSounds = new ArrayList();
                     // One list is added per JSON keyframe, even when it is empty, so the sound
                     // frame indices match the keyframe indices in the file; particles below do
                     // the same.
                     soundFrames.add(frameSounds);
                     Iterator soundIterator = frameArray.iterator();

                     while(soundIterator.hasNext()) {
                        JsonElement soundJson = (JsonElement)soundIterator.next();
                        SoundEffect sound = new SoundEffect(soundJson.getAsJsonObject().get("name").getAsString(), soundJson.getAsJsonObject().get("volume").getAsFloat(), soundJson.getAsJsonObject().get("pitch").getAsFloat());
                        frameSounds.add(sound);
                     }
                  }
               }
            }

            if (effects.has("particles")) {
               JsonObject particles = effects.get("particles").getAsJsonObject();
               if (particles.has("keyframes")) {
                  JsonArray particleKeyframes = particles.get("keyframes").getAsJsonArray();
                  particleIterator = particleKeyframes.iterator();

                  while(particleIterator.hasNext()) {
                     JsonElement frame = (JsonElement)particleIterator.next();
                     JsonArray frameArray = frame.getAsJsonArray();
                     List frameParticles = new ArrayList();
                     particleFrames.add(frameParticles);
                     Iterator effectIterator = frameArray.iterator();

                     while(effectIterator.hasNext()) {
                        JsonElement effectElement = (JsonElement)effectIterator.next();
                        JsonObject effectJson = effectElement.getAsJsonObject();
                        String locatorName = effectJson.get("locator").getAsString();
                        // With a prefix only the prefixed name is tried, unlike bone tracks, which
                        // try the plain name first.
                        Bone locator = (Bone)this.bones.get(prefix == null ? locatorName : prefix + "_" + locatorName);
                        if (locator != null) {
                           ParticleEffect particle = new ParticleEffect(locator, effectJson.get("name").getAsString(), effectJson.get("speed").getAsFloat(), effectJson.get("count").getAsInt(), effectJson.get("x_delta").getAsFloat(), effectJson.get("y_delta").getAsFloat(), effectJson.get("z_delta").getAsFloat());
                           frameParticles.add(particle);
                        } else {
                           String message = "Can't find locator '" + locatorName + "' for particle effect. Animation: " + animation.id + " Model: ";
                           if (prefix != null) {
                              Logger.error(message + prefix);
                           } else {
                              Logger.error(message + this.getNamespacedID());
                           }
                        }
                     }
                  }
               }
            }
         }

         List boneTracks = new ArrayList();
         // Bones not found under the plain or prefixed name are skipped without a message.
         element.getAsJsonObject().getAsJsonObject("bones").entrySet().forEach((entry) -> {
            String boneName = (String)entry.getKey();
            Bone bone = (Bone)this.bones.get(boneName);
            if (bone == null && prefix != null) {
               String prefixedName = prefix + "_" + boneName;
               bone = (Bone)this.bones.get(prefixedName);
            }

            if (bone != null) {
               List keyframes = new ArrayList();
               ((JsonElement)entry.getValue()).getAsJsonObject().getAsJsonArray("keyframes").forEach((keyframeElement) -> {
                  JsonObject keyframeJson = keyframeElement.getAsJsonObject();
                  String scaleStr;
                  // A keyframe without "scale_str" uses the unit scale, whose hash then matches no
                  // entry in the bone's dataMap.
                  if (keyframeJson.has("scale_str")) {
                     scaleStr = keyframeJson.get("scale_str").getAsString();
                  } else {
                     scaleStr = "1-1-1";
                  }

                  // "2-1-0.5" splits into (2, 1, 0.5); a string with fewer than three parts throws
                  // ArrayIndexOutOfBoundsException.
                  String[] scaleParts = scaleStr.split("-");
                  keyframes.add(new Keyframe(animation, JsonUtils.readVector(keyframeJson.getAsJsonArray("pos")), JsonUtils.readVector(keyframeJson.getAsJsonArray("rot")), new Vector3(Float.parseFloat(scaleParts[0]), Float.parseFloat(scaleParts[1]), Float.parseFloat(scaleParts[2])), scaleStr));
               });
               boneTracks.add(new BoneTrack(animation, bone, keyframes));
            }

         });
         animation.setBoneTracks(boneTracks);
         animation.setEffects(soundFrames, particleFrames);
         // An animation with an id or name already present replaces the earlier one in that map.
         this.animationsById.put(animation.id, animation);
         this.animationsByName.put(animation.name, animation);
      });
   }

   /**
    * The name entry is removed only when the id was found.
    */
   public void removeAnimation(String id) {
      Animation animation = (Animation)this.animationsById.remove(id);
      if (animation != null) {
         this.animationsByName.remove(animation.name);
      }

   }

   /**
    * Returns false and logs when the asset is not found or cannot be read.
    */
   public boolean loadFromFile(String path) {
      File file = PluginCore.findAsset(path);
      if (file != null && file.exists()) {
         try {
            // Stored before reading, so it is kept even if the read fails.
            this.filePath = file.getAbsolutePath();
            this.load(this.getAnimationPath(path), FileUtils.readFileToString(file, StandardCharsets.UTF_8.toString()), this.playerMode);
            return true;
         } catch (IOException e) {
            Logger.error("Error loading model animation for model: " + path);
            e.printStackTrace();
            return false;
         }
      } else {
         String message = "Custom entity model doesn't exists! namespace: " + this.namespace + " | id: " + this.id;
         Logger.error(message + " | File: " + path);
         return false;
      }
   }

   /**
    * Derives the model name used in bone model paths from the asset path, up to "/.metadata";
    * PlayerEntityModel overrides it.
    */
   public String getAnimationPath(String path) {
      return PathUtils.toIdentifier(PathUtils.substringAfterLast(PathUtils.substringBefore(PathUtils.normalizePath(path), "/.metadata"), "/"));
   }

   public boolean hasHitbox() {
      return this.hitboxSize != null && this.hitboxPos != null;
   }

   /**
    * Returns a new list of animation ids, in load order.
    */
   public List getAnimationsNames() {
      return new ArrayList(this.animationsById.keySet());
   }

   /**
    * False until loadFromFile has found a file; otherwise compares the two parent directories.
    */
   public boolean isInSameFolder(File file) {
      return this.filePath == null ? false : file.getParentFile().equals((new File(this.filePath)).getParentFile());
   }
}
