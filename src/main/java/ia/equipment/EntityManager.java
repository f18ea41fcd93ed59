/*
 * Tracks custom model entities: it loads model definitions into a shared map keyed by namespaced
 * id, builds live EntityInstance objects from them, and indexes each instance by base entity UUID,
 * numeric entity id, world and bone display id so lookups by any of these find it. Every spawn,
 * attach and restore path ends in addInstance, while removeEntity and removeInstance undo those
 * indexes and release passengers seated on the instance. scheduleTasks starts repeating
 * SchedulerUtils timers and two single-thread executor tasks, all of which walk the shared
 * instances list to move, animate, show, hide, sync and clean up instances. Player emotes go
 * through playEmote, which finds the player-mode definition owning the animation, attaches a
 * temporary instance to the player and keeps a ViewSession in activeEmotes until the emote
 * finishes or is stopped. The manager is a lazily built singleton that shutdown clears and
 * discards.
 */
package ia.equipment;

import com.google.common.collect.ImmutableList;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

import ia.nms.blocks.BlockHelper;
import ia.nms.entity.ItemFrameChecker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;

public class EntityManager {
  /**
   * Run counter shared by both executor tasks, which each increment it once per run; the 50 ms
   * task reads it modulo 3 to throttle entity refreshes.
   */
  public static int tickCount = 0;
  /**
   * One server tick in milliseconds; the bone task in scheduleTasks runs at this same 50 ms rate.
   */
  public static final int TICK_PERIOD_MS = 50;

  /**
   * Timer periods in server ticks: 5 ticks for position and state animation, 200 for refresh, 20
   * for animation and movement ticks.
   */
  private static final long POSITION_PERIOD_TICKS = 5L;
  private static final long LONG_PERIOD_TICKS = 200L;
  private static final long ANIMATION_PERIOD_TICKS = 20L;

  public static final int DEFAULT_VIEW_LIMIT = 40;

  public static final int NO_SEAT_INDEX = 0;
  public static final double SEAT_OFFSET_Y = 0.30000001192092896D;
  /**
   * Period of the dead-entity cleanup timer in scheduleTasks.
   */
  public static final long CLEANUP_PERIOD_TICKS = 10L;
  public static final double PLAYER_HEIGHT = 1.75D;

  public static final NamespacedKey MOUNT_SEAT_KEY = new NamespacedKey("itemsadder", "entity_mount_seat");
  public static final NamespacedKey MOUNT_SEAT_CUSTOM_ENTITY_KEY = new NamespacedKey("itemsadder", "entity_mount_seat_custom_entity");
  /**
   * Persistent tag holding a model id; restoreInstance reads it to rebuild an instance, and
   * hasCustomEntityId tests for it.
   */
  public static final NamespacedKey CUSTOM_ENTITY_KEY = new NamespacedKey("itemsadder", "custom_entity");
  /**
   * Persistent tag holding a skin owner name; applySkin and restoreInstance read it when no skin
   * is passed in.
   */
  public static final NamespacedKey CUSTOM_ENTITY_SKIN_KEY = new NamespacedKey("itemsadder", "custom_entity_player_skin");

  /**
   * Built-in player model id: spawns using it need a skin owner, findModelIds hides it unless
   * asked, and isIdle treats an instance on this model as idle.
   */
  public static final String PLAYER_MODEL_ID = "_iainternal:player";
  public static final String PLAYER_MODEL_DIR = "_iainternal/models/entity/player/";
  public static final String ANIMATIONS_FILE_EXTENSION = "player_animations";
  public static final String ADVANCED_ANIMATIONS_FILE_EXTENSION = "player_advanced_animations";
  public static final String PLAYER_NAME_PART = "player";
  /**
   * Bundled resource whose contents loadPlayerAnimations feeds to loadEntity for the built-in
   * player model.
   */
  public static final String PLAYER_ANIMATIONS_RESOURCE = "internal/player/player.player_animations";
  public static final String DEFAULT_ENCODED_VALUE = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";

  /**
   * Namespaced model id to EntityDefinition; filled by registerModel, where a second registration
   * under the same id replaces the first, and emptied by clearDefinitions and clearAll.
   */
  public final Map entityDefinitions = Collections.synchronizedMap(new HashMap());

  /**
   * Master list of live instances; every scheduled task walks it by index and reads the current
   * size on each step.
   */
  private final List instances = Collections.synchronizedList(new ArrayList());
  /**
   * Base entity UUID to instance; only instances whose holder has an entity get an entry.
   */
  private final Map instancesByUuid = Collections.synchronizedMap(new HashMap());
  /**
   * Numeric entity id of the base entity to instance, filled under the same condition as
   * instancesByUuid.
   */
  private final Map instancesByEntityId = Collections.synchronizedMap(new HashCodeMap());
  /**
   * World to the instances created in it; addInstance creates each list on first use and removal
   * only takes the instance out of the list.
   */
  private final Map instancesByWorld = Collections.synchronizedMap(new HashMap());
  /**
   * Bone display entity id to owning instance, so an id belonging to any part of a model resolves
   * to the whole instance.
   */
  private final Map seatInstances = Collections.synchronizedMap(new HashCodeMap());

  /**
   * Built by indexAnimations: every emote name, the owning player-mode definition of each
   * animation id, and the ids of player-mode models that findModelIds leaves out.
   */
  private List animationNames = new ArrayList();
  private HashMap animationOwners = new HashMap();
  private List emoteModelIds = new ArrayList();

  /**
   * Passenger UUID to the seat it occupies; mountPassenger and mountEntity refuse a UUID already
   * present, so each passenger holds at most one seat.
   */
  private final Map passengers = Collections.synchronizedMap(new HashMap());
  /**
   * Player UUID to the running emote session, added by playEmote and removed when the emote stops
   * or finishes.
   */
  private final Map activeEmotes = Collections.synchronizedMap(new HashMap());

  /**
   * Only emptied by clearAll here.
   */
  public final List removedInstances = Collections.synchronizedList(new ArrayList());

  private static EntityManager instance;
  /**
   * True only while shutdown runs; a manager constructed during that window gets neither listener
   * nor timers.
   */
  private static boolean shuttingDown;

  EntityListener eventListener;

  public static boolean isLoaded() {
    return instance != null;
  }

  /**
   * Lazily creates the singleton. After shutdown (each reload) the next call creates a fresh
   * manager with its listener and tasks; while shutdown runs, the constructor checks shuttingDown.
   */
  public static EntityManager getInstance() {
    if (instance == null) instance = new EntityManager();
    return instance;
  }

  /**
   * Registers the event listener and starts all timers once per manager, so a fresh manager after
   * shutdown restarts them.
   */
  EntityManager() {
    if (!shuttingDown) {
      eventListener = new EntityListener();
      eventListener.register(Main.getInstance());
      scheduleTasks();
    }
  }

  /**
   * Order matters: the flag is raised before clearAll so no nested construction restarts tasks,
   * instances are hidden from players while the lists still hold them, server timers registered
   * under this class are cancelled, the executor stops taking new runs, and the singleton is
   * dropped so the next getInstance builds a new one.
   */
  public void shutdown() {
    shuttingDown = true;
    clearAll();
    SchedulerUtils.cancelTasks(getClass());
    scheduler.shutdown();
    instance = null;
    shuttingDown = false;
  }

  public boolean hasPlayerModel() {
    return entityDefinitions.containsKey(PLAYER_MODEL_ID);
  }

  public int getInstanceCount() {
    return instances.size();
  }

  public void clearDefinitions() {
    entityDefinitions.clear();
  }

  /**
   * Matches ids by substring, so an empty search matches every id. Emote model ids are always
   * removed and the built-in player model is removed unless includeHidden is set. The placeholder
   * list is returned only when nothing matched before those removals, so a search like "player"
   * matching only the built-in model with includeHidden false yields an empty list.
   */
  public List findModelIds(String search, boolean includeHidden) {
    Set keys = entityDefinitions.keySet();
    List results = new ArrayList();
    for (Iterator<String> localIterator = keys.iterator(); localIterator.hasNext(); ) {
      String key = (String) localIterator.next();
      if (key.contains(search)) results.add(key);
    }
    if (results.size() > 0) {
      if (!includeHidden) results.remove(PLAYER_MODEL_ID);
      results.removeAll(emoteModelIds);
      return results;
    }
    return Collections.singletonList("MobNotFound");
  }

  /**
   * Returns null when loadFromFile reports failure or anything throws; otherwise the model is
   * registered through registerModel under its own namespaced id before being returned.
   */
  public PlayerEntityModel loadPlayerModel(String namespace, String id, String folder, String fullId, EntityType baseType,
      boolean playerMode, boolean hideTag, boolean allowRotatingHead, boolean allowLookingAround, boolean allowWalking,
      boolean allowBreakingBlocks, double speed, String permission, String customName, double scale, double shadowRadius) {
    PlayerEntityModel result;
    try {
      result = new PlayerEntityModel(namespace, id);
      // The third argument is handed to loadFromFile as is; loadPlayerModelWithEmotes passes
      // animation JSON here.
      if (!result.loadFromFile(folder)) return null;
    } catch (Exception ex) {
      DebugLog.error("Failed to load custom player model entity: " + namespace + ":" + id);
      ex.printStackTrace();
      return null;
    }
    DebugLog.info("Loaded player model " + namespace + ":" + id);
    registerModel(fullId, baseType, playerMode, hideTag, allowRotatingHead, allowLookingAround,
        allowWalking, allowBreakingBlocks, speed, permission, customName, scale, shadowRadius, result);

    return result;
  }

  /**
   * Unlike loadPlayerModel, load gives no success flag, so only an exception rejects the model; on
   * success the definition is registered and the model returned.
   */
  public EntityModel loadEntity(String namespace, String id, String folder, String textureFolder, boolean forceModelMovement,
      String fullId, EntityType baseType, boolean playerMode, boolean hideTag, boolean allowRotatingHead, boolean allowLookingAround,
      boolean allowWalking, boolean allowBreakingBlocks, double speed, String permission, String customName, double scale,
      double shadowRadius) {
    EntityModel model;
    try {
      model = new EntityModel(namespace, id);
      model.load(folder, textureFolder, forceModelMovement);
    } catch (Exception ex) {
      DebugLog.error("Failed to load custom entity: " + namespace + ":" + id);
      ex.printStackTrace();
      return null;
    }
    registerModel(fullId, baseType, playerMode, hideTag, allowRotatingHead, allowLookingAround,
        allowWalking, allowBreakingBlocks, speed, permission, customName, scale, shadowRadius, model);
    return model;
  }

  /**
   * Same flow as loadPlayerModel for a plain EntityModel, with failures only logged and nothing
   * returned.
   */
  public void registerEntity(String namespace, String id, String folder, String fullId, EntityType baseType,
      boolean playerMode, boolean hideTag, boolean allowRotatingHead, boolean allowLookingAround, boolean allowWalking,
      boolean allowBreakingBlocks, double speed, String permission, String customName, double scale, double shadowRadius) {
    try {
      EntityModel model = new EntityModel(namespace, id);
      if (!model.loadFromFile(folder)) return;
      registerModel(fullId, baseType, playerMode, hideTag, allowRotatingHead, allowLookingAround,
          allowWalking, allowBreakingBlocks, speed, permission, customName, scale, shadowRadius, model);
    } catch (Exception ex) {
      DebugLog.error("Failed to load custom entity: " + namespace + ":" + id);
      ex.printStackTrace();
    }
  }

  /**
   * Callers spawn or attach the instance first, so the base entity and bone displays exist when
   * indexed. Instances without an entity go only into the list, the world index and the bone
   * index.
   */
  void addInstance(EntityInstance instance) {
    instances.add(instance);
    if (instance.holder.hasEntity()) {
      instancesByUuid.put(instance.getEntity().getUniqueId(), instance);
      instancesByEntityId.put(instance.getEntity().getEntityId(), instance);
    }
    ((List) instancesByWorld.computeIfAbsent(instance.holder.getWorld(), k -> new ArrayList())).add(instance);

    instance.bones.forEach((key, value) -> seatInstances.put(value.display.entityId, instance));
  }

  /**
   * Builds a definition from the model and flags, then applies speed, permission, name, scale and
   * shadow radius. The map key is the model's namespaced id, not fullId, so two models sharing a
   * namespaced id overwrite each other.
   */
  void registerModel(String fullId, EntityType baseType, boolean playerMode, boolean hideTag, boolean allowRotatingHead,
      boolean allowLookingAround, boolean allowWalking, boolean allowBreakingBlocks, double speed, String permission,
      String customName, double scale, double shadowRadius, EntityModel model) {
    EntityDefinition definition = new EntityDefinition(model, fullId, baseType, playerMode, hideTag, allowRotatingHead,
        allowLookingAround, allowWalking, allowBreakingBlocks);
    definition.setSpeed(speed);
    definition.setPermission(permission);
    definition.setCustomName(customName);
    definition.setScale(scale);
    definition.setShadowRadius(shadowRadius);
    entityDefinitions.put(model.getNamespacedID(), definition);
  }

  /**
   * Loads the built-in player model from the bundled resource, then merges every
   * .player_animations file found under the content folders into it as emotes. A failing file is
   * logged and skipped; failure to read the resource aborts the whole load.
   */
  public void loadPlayerAnimations() {
    String id = "_iainternal:player";
    // Splitting "_iainternal:player" on the colon gives namespace "_iainternal" and id "player".
    String[] entParts = id.split(":");
    final String namespace = entParts[0];
    try {
      EntityModel model = loadEntity(namespace, id.split(":")[1], PLAYER_NAME_PART,
          Main.readResource(PLAYER_ANIMATIONS_RESOURCE), true, "", EntityType.ZOMBIE, false, true, false, false,
          false, true, 20.0D, null, null, -1.0D, -1.0D);
      if (model == null) {
        DebugLog.error("Failed to read player animation data. player model is null.");
        return;
      }

      for (File folder : (List<File>) PluginCore.getContentFolders())
        for (File animationsFile : FileUtils.listFiles(folder, new String[] { ANIMATIONS_FILE_EXTENSION }, true)) {
          try {
            // A folder that already holds a registered player-mode model other than the built-in
            // one is skipped, so only models registered before this runs can cause a skip.
            if (hasDuplicateAnimationFile(animationsFile)) {
              DebugLog.warn("Warning: Skipped loading of a '.player_animations' file.");
              DebugLog.warn("Found both '.player_advanced_animations' and '.player_animations' file in folder.");
              DebugLog.warn("Please delete the folder and regenerate it using Blockbench. File: " + RandomUtils.getRelativePath(animationsFile));
            } else {
              String checksum = FileChecksum.checksum(animationsFile);
              // Key combines the file checksum with the bare file name; a file
              // dance.player_animations with checksum abc gives "abc_dance".
              String animationsChecksum = checksum + "_" + FilenameUtils.removeExtension(animationsFile.getName());
              String animationsJson = FileUtils.readFileToString(animationsFile, StandardCharsets.UTF_8.toString());
              model.loadEmoteFile(animationsFile, animationsChecksum, animationsJson);
            }
          } catch (Exception ex) {
            DebugLog.error("Failed to load player animations from file: " + animationsFile.getAbsolutePath());
            ex.printStackTrace();
          }
        }
    } catch (IOException e) {
      DebugLog.error("Failed to read player animation data.");
      e.printStackTrace();
      return;
    }
  }

  /**
   * Each .player_advanced_animations file becomes its own player-mode model, registered through
   * loadPlayerModelWithEmotes with an id built from its path; errors per file are logged and the
   * scan continues.
   */
  public void loadAdvancedPlayerAnimations() {
    for (File folder : (List<File>) PluginCore.getContentFolders())
      for (File animationsFile : FileUtils.listFiles(folder, new String[] { ADVANCED_ANIMATIONS_FILE_EXTENSION }, true)) {
        try {
          if (hasDuplicateAnimationFile(animationsFile)) {
            DebugLog.warn("Warning: Skipped loading of advanced player animations. Found duplicate." +
            " Please delete it and regenerate it using Blockbench. File: " +
            RandomUtils.getRelativePath(animationsFile));
          } else {
            // Namespace is the name of the folder four levels above the file and the id is the
            // file's own folder, so ns/a/b/dance/dance.player_advanced_animations gives
            // "ns:dance".
            String namespace = animationsFile.getParentFile().getParentFile().getParentFile().getParentFile().getName();
            String folder1 = animationsFile.getParentFile().getName();
            String json = RandomUtils.readFile(animationsFile.getAbsolutePath());
            String assetsPath = "assets/";
            json = RandomUtils.substringAfter(json, assetsPath);
            getInstance().loadPlayerModelWithEmotes(namespace + ":" + folder1, json);
          }
        } catch (Exception ex) {
          DebugLog.error("Failed to load player animations from file: " + animationsFile.getAbsolutePath());
          ex.printStackTrace();
        }
      }
  }

  /**
   * True when any registered model other than the built-in player model is player-mode and lives
   * in the same folder as the given file.
   */
  private boolean hasDuplicateAnimationFile(File animationsFile) {
    for (Iterator localIterator = getInstance().entityDefinitions.entrySet().iterator(); localIterator.hasNext();) {
      Map.Entry entry = (Map.Entry)localIterator.next();
      String key = (String)entry.getKey();
      EntityDefinition definition = (EntityDefinition)entry.getValue();

      if (!key.equals(PLAYER_MODEL_ID) && definition.model.playerMode &&
        definition.model.isInSameFolder(animationsFile)) {
        return true;
      }
    }
    return false;
  }

  /**
   * fullId must contain a colon: the part before it is the namespace and the part after it the id.
   * Both the namespace and id and the JSON go to loadPlayerModel, and a null model ends the call
   * without logging success.
   */
  public void loadPlayerModelWithEmotes(String fullId, String animationsJson) {
    PlayerEntityModel model = loadPlayerModel(fullId.split(":")[0], fullId.split(":")[1], animationsJson, fullId, EntityType.ZOMBIE,
        false, true, false, false, false, true, 20.0D, null, null, -1.0D, -1.0D);
    if (model == null) return;
    DebugLog.info(ChatColor.AQUA + "------ Loaded custom player model with emotes: " + model.getNamespacedID());
  }

  /**
   * Reads each key under "emotes" in the config and adjusts the matching animation of the
   * definition's model. Defaults: equipment is not hidden, the player cannot move, and every
   * cancel condition is on. An emote marked enabled false is removed from the model instead.
   */
  public void applyEmoteConfig(ConfigFile configFile, EntityDefinition definition) {
    ConfigurationSection emotesSection = configFile.getSection("emotes");
    if (emotesSection == null) return;
    Set keys = emotesSection.getKeys(false);
    for (Iterator<String> localIterator = keys.iterator(); localIterator.hasNext();) {
      String emoteName = (String)localIterator.next();
      ConfigurationSection emoteSection = emotesSection.getConfigurationSection(emoteName);
      // The id value is only checked for presence; the animation is looked up by the section key.
      String emoteId = emoteSection.getString("id", null);
      if (emoteId == null) {
        DebugLog.warn("Missing id for emote '" + emoteName + "'. File:" + configFile.getPath());
      } else {
        Animation animation = (Animation)definition.model.animationsById.get(emoteName);
        if (animation == null) {
          DebugLog.warn("Unknown emote '" + emoteName + "'. File:" + configFile.getPath());
        } else if (!emoteSection.getBoolean("enabled", true)) {
          definition.model.removeAnimation(emoteName);
        } else {
          boolean helmet = emoteSection.getBoolean("hide_equipment.helmet", false);
          boolean mainhand = emoteSection.getBoolean("hide_equipment.mainhand", false);
          boolean offhand = emoteSection.getBoolean("hide_equipment.offhand", false);
          animation.setHiddenEquipment(helmet, mainhand, offhand);

          boolean canPlayerMove = emoteSection.getBoolean("can_player_move", false);
          animation.setCanPlayerMove(canPlayerMove);

          // The sneak setting is passed as the first cancel condition, alongside damage taken,
          // damage dealt and being in the air.
          boolean moving = emoteSection.getBoolean("cancel_conditions.sneak", true);
          boolean takingDamage = emoteSection.getBoolean("cancel_conditions.take_damage", true);
          boolean dealingDamage = emoteSection.getBoolean("cancel_conditions.deal_damage", true);
          boolean inAir = emoteSection.getBoolean("cancel_conditions.in_air", true);
          animation.setCancelConditions(moving, takingDamage, dealingDamage, inAir);
        }
      }
    }
  }

  public EntityInstance spawnEntity(String modelId, Location location, boolean noBaseEntity, boolean spawned, boolean permanent) {
    return spawnEntityAt(modelId, null, location, noBaseEntity, spawned, permanent);
  }

  /**
   * The boolean is forwarded as noBaseEntity; spawned and permanent are both false and no skin
   * owner is given.
   */
  public EntityInstance spawnEntity(String modelId, Location location, boolean isDelayed) {
    return spawnEntityAt(modelId, null, location, isDelayed, false, false);
  }

  /**
   * Viewers are limited to the given players: restrictedViewers keeps onPlayerJoin and
   * onPlayerChangeWorld from adding anyone else. A static spawn calls the callback at once with
   * null; otherwise the callback goes to spawn.
   */
  public EntityInstance spawnEntityForPlayers(String modelId, Location location, String skinOwner, List players, boolean noBaseEntity,
      boolean spawned, boolean permanent, Consumer callback) {
    if (location == null || location.getWorld() == null) return null;
    if ((skinOwner == null) && (modelId.equals(PLAYER_MODEL_ID))) return null;

    EntityDefinition definition = (EntityDefinition) entityDefinitions.get(modelId);
    EntityInstance instance = new EntityInstance(definition, true);
    instance.noBaseEntity = noBaseEntity;
    instance.spawned = spawned;
    instance.permanent = permanent;
    instance.restrictedViewers = true;

    if (spawned) {
      instance.spawnStatic(location);
      if (callback != null) callback.accept(null);
    } else {
      instance.spawn(location, callback);
    }

    for (Iterator localIterator = players.iterator(); localIterator.hasNext();) {
      Player player = (Player) localIterator.next();
      instance.addViewer(player, true);
    }

    if (skinOwner != null) {
      instance.changePlayerSkin(skinOwner);
    }

    addInstance(instance);
    return instance;
  }

  /**
   * Returns null for a missing location or world, an unknown model id, or a built-in or
   * player-mode model without a skin owner. The skin is applied after spawning and the instance is
   * indexed last.
   */
  public EntityInstance spawnEntityAt(String modelId, String skinOwner, Location location, boolean noBaseEntity, boolean spawned, boolean permanent) {
    if (location == null || location.getWorld() == null) return null;
    EntityDefinition definition = (EntityDefinition) entityDefinitions.get(modelId);
    if (definition == null) return null;
    if ((skinOwner == null) && (modelId.equals(PLAYER_MODEL_ID))) return null;
    if ((definition.model.playerMode) && (skinOwner == null)) return null;

    EntityInstance instance = new EntityInstance(definition, true);
    instance.setWorld(location.getWorld());
    instance.noBaseEntity = noBaseEntity;
    instance.permanent = permanent;
    instance.spawned = spawned;

    if (spawned) {
      instance.spawnStatic(location);
    } else {
      instance.spawn(location);
    }

    if (skinOwner != null) {
      instance.changePlayerSkin(skinOwner);
    }

    addInstance(instance);
    return instance;
  }

  /**
   * Attaches with noBaseEntity and hidePlayer on, not permanent and with no skin owner, so
   * applySkin falls back to the skin stored on the entity.
   */
  public EntityInstance attachEntity(String modelId, LivingEntity entity, boolean hidden) {
    return attachEntity(modelId, null, entity, true, hidden, false, true);
  }

  /**
   * An instance already tracked on this entity is removed first, so an entity carries at most one
   * tracked instance.
   */
  public EntityInstance attachEntity(String modelId, String skinOwner, LivingEntity entity, boolean noBaseEntity, boolean hidden, boolean permanent, boolean hidePlayer) {
    if (isTracked(entity)) removeEntity(entity);
    EntityDefinition definition = (EntityDefinition) entityDefinitions.get(modelId);
    EntityInstance instance = new EntityInstance(definition, hidden);
    instance.noBaseEntity = noBaseEntity;
    instance.permanent = permanent;
    instance.setWorld(entity.getWorld());
    instance.attach(entity, hidePlayer);
    applySkin(skinOwner, entity, instance);
    addInstance(instance);

    return instance;
  }

  /**
   * Replaces any tracked instance on the entity like attachEntity, but limits viewers to the
   * listed players and always attaches with the player hidden.
   */
  public EntityInstance attachEntityForPlayers(String modelId, String skinOwner, LivingEntity entity, List players, boolean hidePlayer, boolean noBaseEntity) {
    if (isTracked(entity)) removeEntity(entity);

    EntityDefinition definition = (EntityDefinition) entityDefinitions.get(modelId);
    EntityInstance instance = new EntityInstance(definition, noBaseEntity);
    instance.noBaseEntity = hidePlayer;
    instance.restrictedViewers = true;

    instance.attach(entity, true);
    applySkin(skinOwner, entity, instance);
    for (Iterator localIterator = players.iterator(); localIterator.hasNext();) {
      Player player = (Player) localIterator.next();
      instance.addViewer(player, true);
    }

    addInstance(instance);
    return instance;
  }

  /**
   * An explicit skin owner wins; otherwise the skin stored on the entity is used, and if neither
   * exists the skin is left unchanged.
   */
  private void applySkin(String skinOwner, LivingEntity entity, EntityInstance instance) {
    if (skinOwner == null) {
      skinOwner = (String)entity.getPersistentDataContainer().get(CUSTOM_ENTITY_SKIN_KEY, PersistentDataType.STRING);
      if (skinOwner != null) instance.changePlayerSkin(skinOwner);
    } else {
      instance.changePlayerSkin(skinOwner);
    }
  }

  public EntityInstance restoreInstance(LivingEntity entity) {
    return restoreInstance(entity, true);
  }

  /**
   * Rebuilds an instance only for entities carrying the model tag; otherwise returns null. With
   * makeVisible set, any tracked instance is removed first, so an unknown model id can leave the
   * entity with no instance at all.
   */
  public EntityInstance restoreInstance(LivingEntity entity, boolean makeVisible) {
    if (hasCustomEntityId(entity)) {
      if (makeVisible) removeEntity(entity);
      String entityId = (String)entity.getPersistentDataContainer().get(CUSTOM_ENTITY_KEY, PersistentDataType.STRING);
      EntityDefinition definition = (EntityDefinition) entityDefinitions.get(entityId);
      if (definition == null) return null;

      String skinOwner = (String)entity.getPersistentDataContainer().get(CUSTOM_ENTITY_SKIN_KEY, PersistentDataType.STRING);

      EntityInstance instance = new EntityInstance(definition, true);
      instance.setWorld(entity.getWorld());
      instance.attach(entity, true);

      if (skinOwner != null) {
        instance.changePlayerSkin(skinOwner);
      }
      addInstance(instance);

      return instance;
    }
    return null;
  }

  /**
   * Resends a model to its viewers: bones are despawned, then a first pass marks every viewer
   * hidden and drops the instance's entity ids on their side, and only then a second pass re-shows
   * every bone and resyncs mount seats. Finally the instance updates and its animator restarts
   * from the beginning.
   */
  public void despawnInstance(EntityInstance instance) {
    if (instance == null) return;
    instance.despawnBones();
    if (!instance.restrictedViewers) instance.setWorld(instance.getWorld());

    // The viewer count is read once per pass, so viewers added during a pass are not visited in
    // it.
    int size = instance.viewerList.size();
    for (int i = 0; i < size; i++) {
      Viewer viewer = (Viewer) instance.viewerList.get(i);
      viewer.hidden = true;

      ItemFrameChecker.getInstance().removeEntities(viewer.player, instance.getEntityIds());
    }
    size = instance.viewerList.size();
    for (int i = 0; i < size; i++) {
      Viewer viewer = (Viewer) instance.viewerList.get(i);
      instance.bones.forEach((key, seat) -> {
        viewer.hidden = false;

        seat.show(viewer);
        if ((seat.definition.type == BoneType.MOUNT) && (seat.getSeat() != null)) {
          seat.getSeat().resync();
        }
      });
    }
    instance.update();
    instance.animator.reset();
  }

  public static void setCustomEntityId(Entity e, String modelId) {
    e.getPersistentDataContainer().set(CUSTOM_ENTITY_KEY, PersistentDataType.STRING, modelId);
  }

  public static void setCustomSkin(Entity e, String skin) {
    e.getPersistentDataContainer().set(CUSTOM_ENTITY_SKIN_KEY, PersistentDataType.STRING, skin);
  }

  /**
   * Runs the two packet-level tasks off the server timers; both share this one thread, so they
   * never run at the same time and tickCount needs no locking between them.
   */
  ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

  /**
   * Starts four SchedulerUtils timers, two repeating SchedulerUtils tasks and two executor tasks;
   * all are cancelled or stopped by shutdown.
   */
  public void scheduleTasks() {
    SchedulerUtils.runTimer(runnable -> {
      EntityInstance instance;
      for (int i = 0; i < instances.size(); i++) {
        instance = (EntityInstance) instances.get(i);
        // View distance is in chunks of 16 blocks; at a view distance of 10 any jump of 159 blocks
        // or more since the previous pass, 5 ticks earlier, or any world change causes a resend
        // through despawnInstance.
        int viewDistance = instance.getLocation().getWorld().getViewDistance() * 16;
        if ((instance.lastLocation.getWorld() != instance.getLocation().getWorld()) ||
            (instance.lastLocation.distance(instance.getLocation()) >= viewDistance - 1)) {
          despawnInstance(instance);
        }
        // Stored each pass so the next comparison measures only the movement of one period.
        instance.lastLocation = instance.getLocation();

        // Sprinting takes precedence over walking, and idle is used when neither applies.
        if (instance.isSprinting()) {
          instance.playStateAnimation(instance.getSprintAnimation());
        } else if (instance.isWalking()) {
          instance.playStateAnimation(instance.getWalkAnimation());
        } else {
          instance.playStateAnimation(instance.getIdleAnimation());
        }

        List viewers = instance.getViewers();
        for (int j = 0; j < viewers.size(); j++) {
          Viewer viewer = (Viewer) viewers.get(j);
          viewer.updatePosition();
        }
      }
    }, 0L, POSITION_PERIOD_TICKS);
    SchedulerUtils.runTimer(runnable -> {
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        instance.refresh();
      }
    }, 0L, LONG_PERIOD_TICKS);
    SchedulerUtils.runTimer(runnable -> {
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        instance.tickAnimations();
        // Player-mode instances skip tickMovement; every other instance moves here, and seats with
        // a passenger update and tick.
        if (!instance.definition.model.playerMode) instance.tickMovement();
        Iterator localIterator = instance.seats.iterator();
        while (localIterator.hasNext()) {
          MountSeat seat = (MountSeat) localIterator.next();
          if (seat.hasPassenger()) {
            seat.updatePassenger();
            seat.tick();
          }
        }
      }
    }, 0L, ANIMATION_PERIOD_TICKS);
    // Every 20 ticks, seated passengers are synced, then the instance updates its state, pose and
    // equipment.
    SchedulerUtils.runTimerAsync(runnable -> {
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        Iterator localIterator = instance.seats.iterator();
        while (localIterator.hasNext()) {
          MountSeat seat = (MountSeat) localIterator.next();
          if (seat.hasPassenger()) seat.syncPassenger();
        }
        instance.update();
        instance.updatePose();
        instance.syncEquipment();
      }
    }, 0L, 20L);
    // Dead or invalid base entities are gathered first and removed afterwards, because
    // removeEntity takes instances out of the list this loop indexes. Instances without an entity,
    // or whose animator is persistent, are kept.
    SchedulerUtils.runRepeating(() -> {
      List toDelete = new ArrayList();
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        if ((instance.holder.hasEntity()) && (!instance.animator.isPersistent()) &&
            ((!instance.getEntity().isValid()) || (instance.getEntity().isDead()))) {
          toDelete.add(instance);
        }
      }
      for (Iterator localIterator = toDelete.iterator(); localIterator.hasNext();) {
        EntityInstance instance = (EntityInstance)localIterator.next();
        removeEntity(instance.getEntity());
      }
    }, CLEANUP_PERIOD_TICKS);
    // Every 50 ms, instances that are destroyed or have no viewers are skipped; the rest update
    // the root bone and then all bones, and each viewer ticks. With tickCount at 0, 3, 6 and so
    // on, instances asking for it are also refreshed.
    scheduler.scheduleAtFixedRate(() -> {
      try {
        for (int i = 0; i < instances.size(); i++) {
          EntityInstance instance = (EntityInstance) instances.get(i);
          if ((instance.destroyed) || (instance.getViewers().size() == 0)) continue;

          instance.getRootBone().update();
          instance.updateBones();
          if ((tickCount % 3 == 0) && (instance.shouldRefreshEntity())) {
            ItemFrameChecker.getInstance().refreshEntity(instance.getEntity(), true);
          }
          List viewers = instance.getViewers();

          for (int j = 0; j < viewers.size(); j++) {
            Viewer viewer = (Viewer) viewers.get(j);
            viewer.tick();
          }
        }
      } catch (Throwable exception) {
        // Catching everything keeps the task alive, since an exception escaping a fixed-rate task
        // stops all later runs of it.
        exception.printStackTrace(); }
      tickCount++;
    }, 0L, TimeUnit.MILLISECONDS.toNanos(50L), TimeUnit.NANOSECONDS);
    // Every 200 ms each viewer is hidden when farther than the instance's view range and shown
    // otherwise, so a distance exactly equal to the range stays visible.
    scheduler.scheduleAtFixedRate(() -> {
      try {
        for (int i = 0; i < instances.size(); i++) {
          EntityInstance instance = (EntityInstance) instances.get(i);
          if ((instance.destroyed) || (instance.getViewers().size() == 0)) continue;

          List viewers = instance.getViewers();
          for (int j = 0; j < viewers.size(); j++) {
            Viewer viewer = (Viewer) viewers.get(j);
            if (viewer.distance > instance.viewRange) instance.hideFrom(viewer); else
              instance.showTo(viewer);
          }
        }
        tickCount++;
      }
      catch (Throwable exception) {
        exception.printStackTrace();
      }
    }, 0L, TimeUnit.MILLISECONDS.toNanos(200L), TimeUnit.NANOSECONDS);
    // Runs every tick, so passengers follow seats between the slower 20-tick syncs.
    SchedulerUtils.runRepeating(() -> {
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        if (!instance.hasSeats()) continue;
        Iterator localIterator = instance.seats.iterator();
        while (localIterator.hasNext()) {
          MountSeat seat = (MountSeat) localIterator.next();
          if (seat.hasPassenger()) seat.syncPassenger();
        }
      }
    }, 1L);
  }

  /**
   * A joining player becomes a viewer of every instance not limited to chosen players.
   */
  public void onPlayerJoin(Player player) {
    for (int i = 0; i < instances.size(); i++) {
      EntityInstance instance = (EntityInstance) instances.get(i);
      if (!instance.restrictedViewers) {
        instance.addViewer(player, true);
      }
    }
  }

  public void updatePlayerVisibility(Player player, EntityInstance instance) {
    instance.hide(player);
  }

  /**
   * Hides every instance from the given player.
   */
  public void refreshPlayer(Player player) {
    for (int i = 0; i < instances.size(); i++)
      ((EntityInstance) instances.get(i)).hide(player);
  }

  /**
   * Instances are hidden from each online player while the list still holds them; only after that
   * are all indexes, sessions, passengers and definitions emptied.
   */
  public void clearAll() {
    Iterator localIterator = Bukkit.getOnlinePlayers().iterator();
    while (localIterator.hasNext()) {
      Player player = (Player)localIterator.next();
      for (int i = 0; i < instances.size(); i++) {
        EntityInstance instance = (EntityInstance) instances.get(i);
        instance.setVisible(false);
        updatePlayerVisibility(player, instance);
      }
    }

    instances.clear();
    instancesByUuid.clear();
    instancesByEntityId.clear();
    instancesByWorld.clear();
    seatInstances.clear();
    passengers.clear();
    activeEmotes.clear();
    removedInstances.clear();
    entityDefinitions.clear();
  }

  /**
   * Only instances indexed under the player's new world are touched: unrestricted ones are shown,
   * and all of them refresh for the player and update.
   */
  public void onPlayerChangeWorld(Player player) {
    List instances = (List) instancesByWorld.get(player.getWorld());
    if (instances == null) return;
    for (int i = 0; i < instances.size(); i++) {
      EntityInstance instance = (EntityInstance) instances.get(i);
      if (!instance.restrictedViewers) {
        instance.show(player);
      }
      instance.refreshFor(player);
      instance.update();
    }
  }

  public boolean isTracked(Entity entity) {
    return instancesByUuid.containsKey(entity.getUniqueId());
  }

  public boolean isTrackedUuid(UUID uuid) {
    return instancesByUuid.containsKey(uuid);
  }

  /**
   * Returns the closest instance in the location's world within 200 blocks, or null. The bound
   * shrinks to each match and a tie replaces the earlier one, so distances 50, 30, 30 pick the
   * third.
   */
  public EntityInstance findNearestInstance(Location location) {
    List instances = (List) instancesByWorld.get(location.getWorld());
    if (instances == null) return null;

    EntityInstance nearest = null;
    double minDistance = 200.0D;

    for (int i = 0; i < instances.size(); i++) {
      EntityInstance instance = (EntityInstance) instances.get(i);
      double distance = instance.getLocation().distance(location);
      if (distance > minDistance) continue;
      minDistance = distance;
      nearest = instance;
    }

    return nearest;
  }

  /**
   * Tests the persistent tag, which stays with the entity whether or not an instance is tracked
   * for it.
   */
  public static boolean hasCustomEntityId(Entity e) {
    return e.getPersistentDataContainer().has(CUSTOM_ENTITY_KEY, PersistentDataType.STRING);
  }

  public boolean isCustomEntity(Entity e) {
    // True for live tracked entities and for tagged ones still waiting for restoreInstance.
    return (instancesByUuid.containsKey(e.getUniqueId())) || (hasCustomEntityId(e));
  }

  public EntityDefinition getModel(String id) {
    return (EntityDefinition) entityDefinitions.get(id);
  }

  public EntityInstance getInstanceByUuid(UUID uuid) {
    return (EntityInstance) instancesByUuid.get(uuid);
  }

  public EntityInstance getInstanceOf(Entity entity) {
    if (entity != null) return (EntityInstance) instancesByUuid.get(entity.getUniqueId());
    return null;
  }

  /**
   * Ray traces 5 blocks from the player and returns the hit entity only when it is tracked; every
   * other outcome gives null.
   */
  public Entity getTargetedEntity(Player player) {
    RayTrace rayTrace = new RayTrace(player, 5.0D);
    if (rayTrace.trace(TraceTarget.ENTITY)) {
      if (rayTrace.hasHit()) {
        Entity entity = rayTrace.getHitEntity();

        if (!isTracked(entity)) return null;
        return entity;
      }
      return null;
    }
    return null;
  }

  public EntityInstance getInstanceById(int id) {
    // Bone display ids are checked first and the base entity id second; the fallback lookup runs
    // even when a bone matches.
    return (EntityInstance) seatInstances.getOrDefault(id, instancesByEntityId.get(id));
  }

  public EntityInstance getInstanceBySeat(int id) {
    return (EntityInstance) seatInstances.get(id);
  }

  public ImmutableList getInstances() {
    // Gives callers a snapshot, so later changes to the live list do not affect it; Guava's copyOf
    // rejects null elements.
    return ImmutableList.copyOf(instances);
  }

  /**
   * Undoes addInstance for the entity's instance, then releases any passenger whose seat belongs
   * to it. The UUID and entity id entries are removed even when no instance was found.
   */
  public void removeEntity(Entity entity) {
    if (entity == null) return;
    EntityInstance instance = getInstanceByUuid(entity.getUniqueId());
    if (instance != null) {
      instance.bones.forEach((key, value) -> seatInstances.remove(value.display.entityId));
      instance.unregister();
      instances.remove(instance);
      List list = (List) instancesByWorld.get(instance.getWorld());
      if (list != null) list.remove(instance);
    }
    // Iterates a copy because removePassengerByUuid removes entries from the passengers map.
    new HashMap<UUID, MountSeat>(passengers).forEach((uuid, seat) -> {
      if (seat.getOwner() == instance) removePassengerByUuid(uuid);
    });
    instancesByUuid.remove(entity.getUniqueId());
    instancesByEntityId.remove(entity.getEntityId());
  }

  /**
   * Instances with an entity are handed to removeEntity so the id indexes are cleared too; others
   * get the same unindexing and passenger release without those indexes, which addInstance never
   * filled for them.
   */
  public void removeInstance(EntityInstance instance) {
    if (instance != null) {
      if (instance.getEntity() != null) {
        removeEntity(instance.getEntity());
        return;
      }
      instance.bones.forEach((key, value) -> seatInstances.remove(value.display.entityId));
      instance.unregister();
      instances.remove(instance);
      List list = (List) instancesByWorld.get(instance.getWorld());
      if (list != null) list.remove(instance);
    }
    new HashMap<UUID, MountSeat>(passengers).forEach((uuid, seat) -> {
      if (seat.getOwner() == instance) removePassengerByUuid(uuid);
    });
  }

  /**
   * When the instance sits on a player, that player's emote session is finished and dropped first;
   * then the instance stops and is unindexed.
   */
  public void stopInstance(EntityInstance instance, boolean fadeOut, boolean transferAnimations) {
    ViewSession emoteInstance;
    if ((instance.getEntity() instanceof Player)) {
      emoteInstance = (ViewSession) activeEmotes.get(instance.getEntity().getUniqueId());
      if (emoteInstance != null) {
        emoteInstance.finish();
        activeEmotes.remove(instance.getEntity().getUniqueId());
      }
    }

    instance.stop(fadeOut, transferAnimations);
    removeInstance(instance);
  }

  /**
   * The session is keyed by its renderer's entity UUID, so finishing and removal must use that
   * same entity before the instance is stopped and unindexed.
   */
  public void stopEmote(ViewSession emoteInstance, boolean fadeOut, boolean transferAnimations) {
    EntityInstance instance = emoteInstance.renderer;
    emoteInstance.finish();
    activeEmotes.remove(instance.getEntity().getUniqueId());
    instance.stop(fadeOut, transferAnimations);
    removeInstance(instance);
  }

  /**
   * Unindexed before destroy, so no scheduled task picks it up in between.
   */
  public void destroyInstance(EntityInstance instance) {
    removeInstance(instance);
    instance.destroy();
  }

  /**
   * Returns false when the entity already sits on any seat; otherwise seats it and records the
   * seat.
   */
  public boolean mountPassenger(LivingEntity passenger, MountSeat seat) {
    if (isPassenger(passenger)) return false;
    seat.setPassenger(passenger);
    passengers.put(passenger.getUniqueId(), seat);
    return true;
  }

  /**
   * Takes the vehicle's first free seat; returns false when the entity is already seated or no
   * seat is free.
   */
  public boolean mountEntity(LivingEntity passenger, EntityInstance vehicle) {
    if (isPassenger(passenger)) return false;

    MountSeat seat = vehicle.getFreeSeat();
    if (seat == null) return false;

    seat.setPassenger(passenger);
    passengers.put(passenger.getUniqueId(), seat);
    return true;
  }

  public void removePassenger(LivingEntity passenger) {
    removePassengerByUuid(passenger.getUniqueId());
  }

  /**
   * Does nothing for a UUID without a seat; otherwise frees the seat and drops the entry.
   */
  public void removePassengerByUuid(UUID uuid) {
    MountSeat seat = (MountSeat) passengers.get(uuid);
    if (seat == null) return;
    seat.removePassenger();
    passengers.remove(uuid);
  }

  /**
   * Seats without a passenger are ignored; the map entry goes first, keyed by the current
   * passenger's UUID.
   */
  public void detachSeat(MountSeat seat) {
    if ((seat == null) || (seat.passenger == null)) return;
    passengers.remove(seat.passenger.getUniqueId());
    seat.removePassenger();
  }

  public void detachAllSeats(EntityInstance instance) {
    Iterator localIterator = instance.seats.iterator();
    while (localIterator.hasNext()) {
      MountSeat seat = (MountSeat) localIterator.next();
      detachSeat(seat);
    }
  }

  public boolean isPassenger(LivingEntity passenger) {
    return passengers.containsKey(passenger.getUniqueId());
  }

  public boolean isPassengerOf(LivingEntity passenger, EntityInstance vehicle) {
    MountSeat seat = (MountSeat) passengers.get(passenger.getUniqueId());
    if (seat == null) return false;
    // Compares the owner of the seat's bone with the given instance by identity.
    return seat.bone.owner == vehicle;
  }

  public MountSeat getSeat(LivingEntity passenger) {
    return (MountSeat) passengers.get(passenger.getUniqueId());
  }

  /**
   * Dismounts the player and places them 1.5 blocks above the highest motion-blocking block at
   * their column, so a top block at y 64 gives y 65.5. With delayed set, the teleport runs through
   * SchedulerUtils.runSync.
   */
  public void teleportAboveGround(Player player, boolean delayed) {
    removePassenger(player);
    Location location = player.getLocation().clone();
    location.setY(BlockHelper.getHighestBlockY(location.getChunk(), location.getBlockX(), location.getBlockZ(),
        HeightMap.MOTION_BLOCKING) + 1.5F);
    if (delayed) SchedulerUtils.runSync(() -> player.teleport(location));
    else player.teleport(location);
  }

  /**
   * Builds a temporary instance with its idle, walk, sprint and fall animations cleared. Returns
   * null, before anything is indexed, when the emote id is unknown to the model. With no entity,
   * the model is spawned at the location and updated before indexing; otherwise it is attached
   * with the player left visible. The skin is applied in both cases.
   */
  public EntityInstance spawnInstance(LivingEntity entity, String skinOwner, Location location, String modelId, String emoteId) {
    EntityDefinition definition = (EntityDefinition) entityDefinitions.get(modelId);
    EntityInstance instance = new EntityInstance(definition, false);
    instance.setTemporary(true);

    if ((emoteId != null) && (instance.getAnimation(emoteId) == null)) return null;
    instance.setWorld(location.getWorld());

    instance.setIdleAnimation(null);
    instance.setWalkAnimation(null);
    instance.setSprintAnimation(null);
    instance.setFallAnimation(null);

    if (entity == null) {
      instance.spawn(location);
      instance.update();
      addInstance(instance);
    } else {
      instance.attach(entity, false);
      addInstance(instance);
    }
    instance.changePlayerSkin(skinOwner);
    return instance;
  }

  public EntityInstance getEmoteInstance(Player player) {
    ViewSession emoteInstance = getActiveEmote(player);
    if (emoteInstance == null) return null;
    return emoteInstance.renderer;
  }

  public ViewSession getActiveEmote(Player player) {
    return (ViewSession) activeEmotes.get(player.getUniqueId());
  }

  /**
   * Any running emote is stopped first, which fires its end event, before a new instance is
   * attached using the player's name as skin owner.
   */
  public EntityInstance spawnEmoteInstance(Player player, String modelId, String animationId) {
    if (getEmoteInstance(player) != null) {
      stopPlayerEmote(player);
    }
    return spawnInstance(player, player.getName(), player.getLocation(), modelId, animationId);
  }

  /**
   * Fires the play event and returns CANCELLED if a listener cancels it. It scans player-mode
   * definitions and stops at the first one holding the animation; if several do, the pick follows
   * map order. Airborne players are refused when the emote cancels in air. On success, a session
   * is stored, shown 23 ticks later with the animation duration, and the finish callback hops back
   * through runSync to onEmoteFinished.
   */
  public PlayResult playEmote(Player player, String animationId) {
    PlayerEmotePlayEvent event = new PlayerEmotePlayEvent(player, animationId);
    if (!EventRegistrar.call(event)) return PlayResult.CANCELLED;
    String modelId = null;
    Animation animation = null;

    Set entries = entityDefinitions.entrySet();
    EntityDefinition definition;
    for (Iterator localIterator = entries.iterator(); localIterator.hasNext();) {
      Map.Entry entry = (Map.Entry)localIterator.next();
      definition = (EntityDefinition)entry.getValue();

      if (!definition.model.playerMode) continue;
      animation = (Animation)definition.model.animationsById.get(animationId);
      modelId = definition.model.getNamespacedID();
      if (animation != null) break;
    }

    // When no model holds the animation, animation stays null even though modelId may be set, so
    // this still reports UNKNOWN_EMOTE.
    if ((animation == null) || (modelId == null)) return PlayResult.UNKNOWN_EMOTE;
    if ((!player.isOnGround()) && (animation.cancelInAir)) return PlayResult.CANCELLED;

    EntityInstance emoteInstance = spawnEmoteInstance(player, modelId, animationId);
    if (emoteInstance == null) return PlayResult.UNKNOWN_EMOTE;

    final ViewSession session = new ViewSession(player, emoteInstance);
    activeEmotes.put(player.getUniqueId(), session);
    final Animation animation1 = animation;
    SchedulerUtils.runDelayed(() -> session.scheduleShow((int)animation1.duration), 23);
    emoteInstance.playAnimation(animationId, 0, false, () -> SchedulerUtils.runSync(() -> onEmoteFinished(session)));
    return PlayResult.PLAY;
  }

  /**
   * Looks up the owning definition that indexAnimations recorded for the animation. If the
   * instance already uses that model the animation plays on it; otherwise a new instance of the
   * owner model is attached to the same entity, replacing the old one. Both play paths return to
   * idle when done. The second flag is true only when a new instance was attached.
   */
  public static ToggleState changeEmoteModel(EntityInstance instance, String animationId) {
    EntityDefinition ownerDefinition = (EntityDefinition) getInstance().getAnimationOwners().get(animationId);
    if (ownerDefinition == null) return new ToggleState(false, false, null);

    String oldModelId = ownerDefinition.model.getNamespacedID();

    if (oldModelId.equals(instance.getModelId())) {
      instance.playAnimation(animationId, 0, false, () -> returnToIdle(instance));
      return new ToggleState(true, false, null);
    }

    EntityInstance newInstance = spawnIdleModel(oldModelId, instance.getSkinOwner(), instance.getEntity());
    newInstance.playAnimation(animationId, 0, false, () -> returnToIdle(newInstance));

    return new ToggleState(true, true, oldModelId);
  }

  /**
   * An instance already on the built-in player model simply plays idle. Any other instance gets
   * one more tick, and if it is still not on that model, a built-in player instance is attached to
   * the same entity with the same skin and plays idle.
   */
  private static void returnToIdle(EntityInstance instance) {
    if (!isIdle(instance)) {
      SchedulerUtils.runLater(()-> {
        if (!isIdle(instance)) {
          spawnIdleModel(PLAYER_MODEL_ID, instance.getSkinOwner(), instance.getEntity()).playAnimation("idle");
        }
      }, 1L);
    } else {
      instance.playAnimation("idle");
    }
  }

  /**
   * Attaches through attachEntity, which replaces any instance on the entity, then applies the
   * skin and initializes before the first pose update.
   */
  private static EntityInstance spawnIdleModel(String modelId, String skinOwner, LivingEntity entity) {
    EntityInstance newInstance = getInstance().attachEntity(modelId, entity, true);
    if (skinOwner != null) newInstance.changePlayerSkin(skinOwner);
    newInstance.initialize();
    newInstance.updatePose();
    return newInstance;
  }

  public EntityDefinition getPlayerModel() {
    return (EntityDefinition) entityDefinitions.get(PLAYER_MODEL_ID);
  }

  public List getAnimationNames() {
    return animationNames;
  }

  public List getAllModelIds() {
    return getModelIds(true);
  }

  /**
   * With includePlayerModel false, every definition whose model is in player mode is left out.
   */
  public List getModelIds(boolean includePlayerModel) {
    List keys = new ArrayList();
    Set entries = getInstance().entityDefinitions.entrySet();
    Iterator localIterator = entries.iterator();
    while (localIterator.hasNext()) {
      Map.Entry entry = (Map.Entry)localIterator.next();
      if ((!includePlayerModel) && (((EntityDefinition)entry.getValue()).model.playerMode)) {
        continue;
      }
      keys.add((String)entry.getKey());
    }
    return keys;
  }

  /**
   * Collects the built-in model's animation names except idle, then every player-mode model's
   * animation ids, so a name can appear more than once. When two models declare the same id, the
   * owner seen later in map order wins. The names field is replaced only once the list is
   * complete.
   */
  public void indexAnimations() {
    List animationNames = new ArrayList();
    EntityDefinition playerModel = getInstance().getPlayerModel();
    if (playerModel != null) {
      animationNames.addAll(playerModel.model.getAnimationsNames());
      animationNames.remove("idle");
    }
    Set entries = this.entityDefinitions.entrySet();
    Iterator localIterator = entries.iterator();
    while (localIterator.hasNext()) {
      Map.Entry entry = (Map.Entry)localIterator.next();
      EntityDefinition value = (EntityDefinition)entry.getValue();
      if (!value.model.playerMode)
        continue;
      value.model.animationsById.forEach((k, v) -> animationNames.add(k));
      this.emoteModelIds.add(value.model.getNamespacedID());
      value.model.animationsById.forEach((k, v) -> animationOwners.put(k, value));
    }
    this.animationNames = animationNames;
  }

  public List getEmoteModelIds() {
    return emoteModelIds;
  }

  public HashMap getAnimationOwners() {
    return animationOwners;
  }

  public static boolean isIdle(EntityInstance instance) {
    return(instance.getModelId().equals(PLAYER_MODEL_ID));
  }

  /**
   * When a session was active, stopPlayerEmote has already fired a STOP event, so returning here
   * keeps it from firing twice; otherwise a STOP event is fired with the given animation's name.
   */
  public void fireEmoteEnd(Player player, Animation animation) {
    if (stopPlayerEmote(player)) return;
    EventRegistrar.call(new PlayerEmoteEndEvent(player, animation.name, PlayerEmoteEndEvent.Cause.STOP));
  }
  /**
   * The end event fires before the emote stops, while the animator still reports the current
   * animation; returns whether a session existed.
   */
  public boolean stopPlayerEmote(Player player) {
    ViewSession session = getActiveEmote(player);
    if (session != null) {
      PlayerEmoteEndEvent event = new PlayerEmoteEndEvent(player, session.renderer.animator.getCurrentAnimation(null), PlayerEmoteEndEvent.Cause.STOP);
      EventRegistrar.call(event);
      stopEmote(session, false, false);
      return true;
    }
    return false;
  }
  /**
   * A renderer already destroyed means the emote was stopped another way, so no FINISHED event
   * fires; otherwise the event fires and the instance stops with a fade-out.
   */
  private void onEmoteFinished(ViewSession session) {
    if (session.renderer.destroyed) return;
    PlayerEmoteEndEvent event = new PlayerEmoteEndEvent(session.player, session.renderer.animator.getCurrentAnimation(null), PlayerEmoteEndEvent.Cause.FINISHED);
    EventRegistrar.call(event);
    stopInstance(session.renderer, true, false);
  }
}
