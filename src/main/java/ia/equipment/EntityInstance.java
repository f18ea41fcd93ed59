/*
 * Runs one live custom entity from spawn to removal. Spawning or attaching gives every model bone
 * a BonePart and every mount bone a MountSeat; createStands then puts a stand for each drawn bone
 * at the base location and makes the world's players viewers. The Animator holds the single
 * playing animation: updateBones advances it one frame and each BonePart reads its keyframe.
 * update queues at most one applyTransforms through Scheduler.runSync, which moves the stands,
 * sends pose and model changes, syncs seat passengers and plays the frame's effects. Looping state
 * animations (idle, walk, sprint, fall) give way to emotes, which run once and then call back.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import ia.nms.armorstand.EntityDisplay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Consumer;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * A live custom entity. Its model is drawn by one invisible marker armor stand per bone, wearing
 * the bone's model item (a potion, or a player head for player models) with the bone's rotation
 * as head pose: from 1.17 on, a stand the viewers get as packets only (the version's EntityDisplay),
 * before that a real one. The stands follow the base entity (or stay at a fixed location) and play the
 * model's animations, one keyframe per tick. Mount bones become seats.
 */
public class EntityInstance {
    /** Height of an armor stand's head pivot above its feet. */
    private static final double HEAD_HEIGHT = 1.4375D;

    public final EntityDefinition definition;
    /** canBurn, keepDrops, mountable... */
    public final EntityDefinition settings;
    public final EntityDefinition properties;
    public final EntityDefinition config;
    /**
     * Holds either an entity (spawn, attach) or a fixed location (spawnStatic); getLocation and
     * getWorld prefer the entity.
     */
    public final Holder holder = new Holder();
    /**
     * Keyed by bone id in the model's bone order; getRootBone takes the first entry, so a model
     * without bones throws there.
     */
    public final Map<String, BonePart> bones = new LinkedHashMap<>();
    public final List<MountSeat> seats = new ArrayList<>();
    public final Animator animator = new Animator();
    /**
     * Holds Viewer objects; copy-on-write, so loops over it see a snapshot while viewers are added
     * or removed.
     */
    public final List viewerList = new CopyOnWriteArrayList();
    /**
     * noBaseEntity makes spawn place the stands at a fixed location instead of spawning an entity;
     * restrictedViewers stops createStands from adding every player in the world.
     */
    public boolean noBaseEntity, spawned, permanent, restrictedViewers, isHitbox;
    public volatile boolean destroyed;
    public Location lastLocation;
    public double viewRange = EntityManager.DEFAULT_VIEW_LIMIT;
    /**
     * When true, attach makes the base entity invisible even if the caller passes hide false.
     */
    private final boolean hideBase;
    /**
     * temporary makes stop take the invisibility off again; visible false keeps the stands removed
     * and keeps addViewer from showing them.
     */
    private boolean temporary, visible = true;
    private String skinOwner;
    /**
     * Looked up through getAnimation; an id the model lacks plays nothing.
     */
    private String idleAnimation = "idle", walkAnimation = "walk", sprintAnimation = "sprint", fallAnimation = "fall";
    /**
     * Set briefly by playDamageEffect; while it is non-null, potion items are coloured with it and
     * packet stands get a different model key.
     */
    private Color tint;
    /**
     * Merges update calls, so only one applyTransforms is queued at a time however often update
     * runs before it executes.
     */
    private final AtomicBoolean applyPending = new AtomicBoolean();

    public EntityInstance(EntityDefinition definition, boolean hideBase) {
        // All four fields point to the same definition object.
        this.definition = this.settings = this.properties = this.config = definition;
        this.hideBase = hideBase;
        // Each BonePart reads its keyframe in its constructor; nothing plays yet, so it takes the
        // bone's rest transform.
        for (Object bone : definition.model.bones.values()) {
            BonePart part = new BonePart((Bone) bone);
            bones.put(part.definition.getId(), part);
            // Only MOUNT bones get a seat, and the part keeps a link to it.
            if (part.definition.type == BoneType.MOUNT) seats.add(part.seat = new MountSeat(part));
        }
    }

    // ---- spawning ----

    public void spawn(Location location) {
        spawn(location, null);
    }

    /**
     * The callback gets null for a static model, otherwise the spawned entity, and runs after the
     * stands exist.
     */
    public void spawn(Location location, Consumer callback) {
        if (noBaseEntity) {
            spawnStatic(location);
            if (callback != null) callback.accept(null);
            return;
        }
        // The definition's type must be a living entity type or this cast fails.
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, definition.type);
        entity.setSilent(definition.silent);
        if (definition.customName != null) entity.setCustomName(definition.customName);
        EntityManager.setCustomEntityId(entity, definition.model.getNamespacedID());
        attach(entity, true);
        if (callback != null) callback.accept(entity);
    }

    public void spawnStatic(Location location) {
        // Cloned so later changes to the caller's Location do not move the model.
        holder.location = location.clone();
        holder.world = location.getWorld();
        createStands();
    }

    public void attach(LivingEntity entity, boolean hide) {
        holder.entity = entity;
        holder.world = entity.getWorld();
        if (!(entity instanceof Player)) EntityManager.setCustomEntityId(entity, definition.model.getNamespacedID());
        // Invisibility for Integer.MAX_VALUE ticks, with no particles or icon; stop removes it
        // only for temporary instances.
        if (hide || hideBase) entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false));
        createStands();
    }

    private void createStands() {
        Location base = getLocation();
        // Set only here; the stands are created at this location.
        lastLocation = base;
        for (BonePart part : bones.values()) part.spawnStand(base);
        // Players already in the world become viewers; with restricted viewers, every stand is
        // hidden from players who are not in the list.
        for (Player player : base.getWorld().getPlayers()) {
            if (!restrictedViewers) addViewer(player, true);
            else if (findViewer(player) == null) bones.values().forEach(part -> part.hide(player));
        }
        // Switches to idle unless an emote or idle is already playing.
        playStateAnimation(idleAnimation);
    }

    public void initialize() {
        playStateAnimation(idleAnimation);
        updatePose();
    }

    public void despawnBones() {
        applyTransforms();
    }

    /** Removes the model; the base entity stays (it keeps its id, so it can be restored). */
    public void unregister() {
        // Passengers get off right away; removing the stands is handed to Scheduler.runSync.
        for (MountSeat seat : seats) seat.removePassenger();
        Scheduler.runSync(() -> {
            for (BonePart part : bones.values()) part.removeStand();
        });
    }

    public void stop(boolean fadeOut, boolean transferAnimations) {
        // Set first so any applyTransforms already queued returns without drawing.
        destroyed = true;
        // clear drops the animation and its callback without running it, unlike Animator.stop.
        animator.clear();
        unregister();
        if (temporary && holder.entity != null) holder.entity.removePotionEffect(PotionEffectType.INVISIBILITY);
    }

    public void destroy() {
        stop(false, false);
        // Players are never removed; any other base entity is.
        if (holder.entity != null && !(holder.entity instanceof Player)) holder.entity.remove();
    }

    // ---- viewers ----

    public List getViewers() {
        return viewerList;
    }

    private Viewer findViewer(Player player) {
        for (Object viewer : viewerList) {
            // Compares players by reference.
            if (((Viewer) viewer).player == player) return (Viewer) viewer;
        }
        return null;
    }

    public void addViewer(Player player, boolean show) {
        Viewer viewer = findViewer(player);
        if (viewer == null) {
            // A new viewer starts hidden so that showTo, which returns for viewers already shown,
            // sends the stands.
            viewerList.add(viewer = new Viewer(player, this));
            viewer.hidden = true;
        }
        // With show false or the model invisible, the viewer stays in the list but hidden.
        if (show && visible) {
            showTo(viewer);
        } else {
            // A final copy is needed because viewer is reassigned above, and lambdas capture only
            // effectively final locals.
            Viewer hidden = viewer;
            hidden.hidden = true;
            Scheduler.runSync(() -> bones.values().forEach(part -> part.hide(hidden)));
        }
    }

    public void show(Player player) {
        addViewer(player, true);
    }

    public void hide(Player player) {
        Viewer viewer = findViewer(player);
        if (viewer == null) return;
        hideFrom(viewer);
        // Unlike hideFrom, this also drops the viewer, so a later show creates a new one.
        viewerList.remove(viewer);
    }

    public void refreshFor(Player player) {
        Viewer viewer = findViewer(player);
        // Resends the stands only to a viewer who is in the list and shown.
        if (viewer != null && !viewer.hidden) Scheduler.runSync(() -> bones.values().forEach(part -> part.show(viewer)));
    }

    /** The stands are seen by everyone near unless hidden from a viewer before. */
    public void showTo(Viewer viewer) {
        if (!viewer.hidden) return;
        viewer.hidden = false;
        Scheduler.runSync(() -> bones.values().forEach(part -> part.show(viewer)));
    }

    public void hideFrom(Viewer viewer) {
        if (viewer.hidden) return;
        viewer.hidden = true;
        Scheduler.runSync(() -> bones.values().forEach(part -> part.hide(viewer)));
    }

    /** An invisible model has no stands; they come back when it is made visible. */
    public void setVisible(boolean visible) {
        // Returns when nothing changes, so repeated calls queue no work.
        if (this.visible == visible) return;
        this.visible = visible;
        Scheduler.runSync(() -> {
            for (BonePart part : bones.values()) {
                // Stands come back at the location read when the task runs; parts that already
                // have a stand are skipped.
                if (visible) part.spawnStand(getLocation());
                else part.removeStand();
            }
        });
    }

    public void render() {
        setVisible(true);
        updatePose();
    }

    public void refresh() {
        for (Object viewer : viewerList) refreshFor(((Viewer) viewer).player);
    }

    // ---- state ----

    public LivingEntity getEntity() {
        return holder.entity;
    }

    public Location getLocation() {
        // A static model returns a copy so callers cannot move holder.location.
        return holder.entity != null ? holder.entity.getLocation() : holder.location.clone();
    }

    public World getWorld() {
        return holder.getWorld();
    }

    public void setWorld(World world) {
        holder.world = world;
    }

    public int[] getEntityIds() {
        // Parts never drawn keep -1 and are left out.
        return bones.values().stream().filter(part -> part.display.entityId >= 0).mapToInt(part -> part.display.entityId).toArray();
    }

    public String getModelId() {
        return definition.model.getNamespacedID();
    }

    public String getNamespacedID() {
        return getModelId();
    }

    public String getSkinOwner() {
        return skinOwner;
    }

    public void changePlayerSkin(String owner) {
        // A null owner changes nothing.
        if (owner == null) return;
        skinOwner = owner;
        if (holder.entity != null && !(holder.entity instanceof Player)) EntityManager.setCustomSkin(holder.entity, owner);
        updatePose();
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public BonePart getRootBone() {
        return bones.values().iterator().next();
    }

    public boolean hasSeats() {
        return !seats.isEmpty();
    }

    public boolean hasMountBones() {
        return hasSeats();
    }

    public MountSeat getFreeSeat() {
        for (MountSeat seat : seats) {
            if (!seat.hasPassenger()) return seat;
        }
        return null;
    }

    public boolean canBeHitBy(Player player) {
        return definition.permission == null || player.hasPermission(definition.permission);
    }

    public boolean isWalking() {
        // Walking means horizontal speed above 0.02; sprinting for non-players means above 0.15.
        // E.g. velocity (0.1, -0.08, 0.1) gives sqrt(0.02)≈0.141: walking, not sprinting.
        return holder.entity != null && horizontalSpeed() > 0.02D;
    }

    public boolean isSprinting() {
        // Players use their own sprint flag instead of velocity.
        if (holder.entity instanceof Player) return ((Player) holder.entity).isSprinting();
        return holder.entity != null && horizontalSpeed() > 0.15D;
    }

    private double horizontalSpeed() {
        Vector velocity = holder.entity.getVelocity();
        // Vertical velocity is left out, so falling alone does not count as walking.
        return Math.sqrt(velocity.getX() * velocity.getX() + velocity.getZ() * velocity.getZ());
    }

    public boolean shouldRefreshEntity() {
        return false;
    }

    // ---- animations ----

    public Animation getAnimation(String id) {
        // Tries the id first, then the name; returns null if neither matches.
        Animation animation = (Animation) definition.model.animationsById.get(id);
        return animation != null ? animation : (Animation) definition.model.animationsByName.get(id);
    }

    public Animator getAnimator() {
        return animator;
    }

    /** The emote (non-state animation) playing, or null. */
    public Animation getEmote() {
        return animator.state ? null : animator.current;
    }

    public Animation getPlayingEmote() {
        return getEmote();
    }

    public String getIdleAnimation() {
        return idleAnimation;
    }

    public String getWalkAnimation() {
        return walkAnimation;
    }

    public String getSprintAnimation() {
        return sprintAnimation;
    }

    public String getAttackAnimation() {
        return "attack";
    }

    public String getDeathAnimation() {
        return "death";
    }

    public void setIdleAnimation(String id) {
        idleAnimation = id;
    }

    public void setWalkAnimation(String id) {
        walkAnimation = id;
    }

    public void setSprintAnimation(String id) {
        sprintAnimation = id;
    }

    public void setFallAnimation(String id) {
        fallAnimation = id;
    }

    public String getState() {
        // Gives the idle id while an emote or nothing plays.
        return animator.state && animator.current != null ? animator.current.id : idleAnimation;
    }

    public void applyState(String state) {
        playStateAnimation(state);
        updatePose();
    }

    /** Looping animation of the current movement; an emote playing is not interrupted. */
    public void playStateAnimation(String id) {
        Animation animation = id == null ? null : getAnimation(id);
        // Returns when the animation is missing, when an emote plays, or when the same state
        // animation already plays. So calling walk every tick does not restart it from frame 0.
        if (animation == null || (animator.current != null && (!animator.state || animator.current == animation))) return;
        // Restarts at frame 0 with looping on; play runs the replaced animation's callback.
        animator.play(animation, true, null);
    }

    public void playAnimation(String id) {
        playAnimation(id, 0, false, null);
    }

    public void playAnimation(String id, int fadeTicks) {
        playAnimation(id, fadeTicks, false, null);
    }

    /**
     * Plays the animation once (or looping), then runs then. A missing animation runs then at once.
     */
    public void playAnimation(String id, int fadeTicks, boolean loop, Runnable then) {
        Animation animation = id == null ? null : getAnimation(id);
        if (animation == null) {
            // A missing animation still runs the follow-up so callers are not left waiting.
            if (then != null) then.run();
            return;
        }
        animator.play(animation, false, then);
        // Set after play, because play sets loop to the state flag, which is false here.
        animator.loop = loop;
    }

    public void playAnimationThen(String id, int fadeTicks, Runnable then) {
        playAnimation(id, fadeTicks, false, then);
    }

    /** Every second: falls back to the idle animation when nothing plays. */
    public void tickAnimations() {
        // Runs when a non-looping animation has ended or nothing was started.
        if (animator.current == null) playStateAnimation(idleAnimation);
    }

    /** Every second: a base entity falling plays the fall animation. */
    public void tickMovement() {
        // Only after more than 2 blocks of fall while not on the ground; an emote that is playing
        // still blocks it.
        if (holder.entity != null && !holder.entity.isOnGround() && holder.entity.getFallDistance() > 2f) playStateAnimation(fallAnimation);
    }

    // ---- drawing ----

    /** Every tick (model thread): advances the animation and puts the stands in place on the server thread. */
    public void updateBones() {
        animator.tick();
        update();
    }

    public void update() {
        // Only the first caller queues; the task clears the flag before drawing, so an update that
        // arrives during drawing queues one more pass.
        if (applyPending.compareAndSet(false, true)) {
            Scheduler.runSync(() -> {
                applyPending.set(false);
                applyTransforms();
            });
        }
    }

    public void updatePose() {
        update();
    }

    public void syncEquipment() {
        // MIN_VALUE marks nothing sent, so the next apply resends hand items to packet stands.
        for (BonePart part : bones.values()) if (part.definition.attachedToHand) part.sentModel = Integer.MIN_VALUE;
        update();
    }

    public void refreshEquipment() {
        syncEquipment();
    }

    public void playDamageEffect(boolean fire) {
        // Fire tints orange, anything else red; a task given a delay of 6 clears the tint again,
        // and each change queues a redraw.
        tint = fire ? Color.ORANGE : Color.RED;
        update();
        Scheduler.runLater(() -> {
            tint = null;
            update();
        }, 6L);
    }

    public void onDamaged() {
        playDamageEffect(false);
    }

    public void onDeath() {
        animator.clear();
    }

    public void onPortalEnter() {
        Scheduler.runSync(() -> bones.values().forEach(BonePart::removeStand));
    }

    public void onPortalExit() {
        // Stands return one scheduled step after the exit, at the location at that time.
        Scheduler.runLater(this::createStands, 1L);
    }

    private void applyTransforms() {
        // Draws nothing once destroyed, or while the holder has no world (no entity and no static
        // location).
        if (destroyed || holder.getWorld() == null) return;
        Location base = getLocation();
        for (BonePart part : bones.values()) part.apply(base);
        for (MountSeat seat : seats) seat.syncPassenger();
        // Effects use the same base as the stands moved in this pass.
        animator.playEffects(base);
    }

    private ItemStack equipment(BoneType type) {
        if (holder.entity == null || holder.entity.getEquipment() == null) return null;
        EntityEquipment equipment = holder.entity.getEquipment();
        Animation emote = getEmote();
        // An emote can hide each slot; any type other than hat or right hand reads the off hand.
        if (type == BoneType.HAT) return emote != null && emote.hideHelmet ? null : equipment.getHelmet();
        if (type == BoneType.RIGHT_HAND) return emote != null && emote.hideMainHand ? null : equipment.getItemInMainHand();
        return emote != null && emote.hideOffHand ? null : equipment.getItemInOffHand();
    }

    public class Holder {
        LivingEntity entity;
        World world;
        Location location;

        public boolean hasEntity() {
            return entity != null;
        }

        public World getWorld() {
            return entity != null ? entity.getWorld() : world;
        }
    }

    public static class Display {
        /**
         * -1 means no stand has been created.
         */
        public int entityId = -1;
    }

    /**
     * One bone of this instance and the stand that draws it.
     */
    public class BonePart {
        public final Bone definition;
        public final EntityInstance owner = EntityInstance.this;
        public final Display display = new Display();
        MountSeat seat;
        ArmorStand stand;
        /** The packet-only stand (1.17+), and the model last sent with it (Integer.MIN_VALUE: none). */
        EntityDisplay packets;
        int sentModel = Integer.MIN_VALUE;
        Vector3 position;
        Vector3 rotation;
        int customModelData;
        /**
         * True when the keyframe scales the bone to zero on every axis; the item is hidden but the
         * stand stays.
         */
        boolean hidden;

        BonePart(Bone definition) {
            this.definition = definition;
            update();
        }

        public MountSeat getSeat() {
            return seat;
        }

        /** Takes the transform of the current keyframe. */
        public void update() {
            Keyframe keyframe = animator.keyframe(definition);
            position = keyframe != null ? keyframe.position : definition.getPosition();
            rotation = keyframe != null ? keyframe.rotation : definition.getRotation();
            // A keyframe picks custom model data through its scaleKey; without a keyframe the
            // bone's own data is used.
            customModelData = keyframe != null ? definition.getCustomDataFor(keyframe.scaleKey) : definition.getCustomModelData();
            hidden = keyframe != null && keyframe.scale.x == 0 && keyframe.scale.y == 0 && keyframe.scale.z == 0;
        }

        boolean isDrawn() {
            return definition.hasModel || definition.attachedToHand;
        }

        /** Where the bone is, in the world, for a model at base. */
        Location locate(Location base) {
            // Position is in 1/16 block, scaled, then turned by the base yaw about the vertical
            // axis. E.g. position (16, 8, 0), scale 1, yaw 90°: x=1, y=0.5, z=0, offset (0, 0.5,
            // 1).
            double scale = definition.type == BoneType.LOCATOR || EntityInstance.this.definition.scale <= 0 ? 1 : EntityInstance.this.definition.scale;
            double yaw = Math.toRadians(base.getYaw());
            double x = position.x / 16 * scale, y = position.y / 16 * scale, z = position.z / 16 * scale;
            return base.clone().add(x * Math.cos(yaw) - z * Math.sin(yaw), y, x * Math.sin(yaw) + z * Math.cos(yaw));
        }

        void spawnStand(Location base) {
            // Undrawn bones and parts that already have a stand are skipped, so calling this twice
            // does no harm.
            if (!isDrawn() || stand != null || packets != null) return;
            // Subtracting HEAD_HEIGHT puts the stand's head pivot, not its feet, at the bone.
            packets = EntityDisplay.create(locate(base).subtract(0, HEAD_HEIGHT, 0), EquipmentSlot.HEAD);
            // When EntityDisplay.create gives null, a real armor stand is spawned instead.
            if (packets != null) {
                display.entityId = packets.getId();
                for (Object viewer : viewerList) if (!((Viewer) viewer).hidden) packets.showTo((Viewer) viewer);
                apply(base);
                return;
            }
            // The consumer sets up the stand before it enters the world, so it never appears
            // visible or with gravity.
            stand = base.getWorld().spawn(locate(base).subtract(0, HEAD_HEIGHT, 0), ArmorStand.class, st -> {
                st.setVisible(false);
                st.setMarker(true);
                st.setGravity(false);
                st.setInvulnerable(true);
                st.setSilent(true);
                // Not persistent, so the stand is not saved with the chunk.
                st.setPersistent(false);
                st.setBasePlate(false);
            });
            display.entityId = stand.getEntityId();
            apply(base);
        }

        void removeStand() {
            if (stand != null) stand.remove();
            stand = null;
            if (packets != null) for (Object viewer : viewerList) packets.hideFrom((Viewer) viewer);
            packets = null;
            // Reset so that a stand spawned later sends its model again.
            sentModel = Integer.MIN_VALUE;
        }

        void apply(Location base) {
            if (packets != null) {
                Location target = locate(base).subtract(0, HEAD_HEIGHT, 0);
                packets.moveTo(target);
                packets.setYaw(base.getYaw());
                packets.setPose((float) Math.toRadians(rotation.x), (float) Math.toRadians(rotation.y), (float) Math.toRadians(rotation.z));
                packets.sendMovement(false, holder.entity, viewerList);
                packets.sendPose(viewerList);
                // Model key is -1 when hidden, -2 minus the data while tinted, otherwise the data.
                // E.g. data 12 gives 12, or -14 while damaged, so a tint change differs from
                // sentModel and triggers sendModel.
                int model = hidden ? -1 : tint != null ? -2 - customModelData : customModelData;
                if (model != sentModel) {
                    sentModel = model;
                    sendModel(viewerList);
                }
                return;
            }
            // A real stand that was removed or unloaded is skipped.
            if (stand == null || !stand.isValid()) return;
            Location target = locate(base).subtract(0, HEAD_HEIGHT, 0);
            target.setYaw(base.getYaw());
            // Pitch 0 so only yaw turns the stand; the bone rotation goes to the head pose.
            target.setPitch(0);
            stand.teleport(target);
            stand.setHeadPose(new EulerAngle(Math.toRadians(rotation.x), Math.toRadians(rotation.y), Math.toRadians(rotation.z)));
            // Hand bones wear the holder's current equipment; other bones get a new model item on
            // each apply.
            stand.setHelmet(hidden ? null : definition.attachedToHand ? equipment(definition.type) : modelItem());
        }

        private ItemStack modelItem() {
            // Named parts use a player head, which can carry skinOwner; other bones use a potion,
            // whose colour carries the tint.
            ItemStack item = new ItemStack(definition.isNamedPart ? Material.PLAYER_HEAD : Material.POTION);
            ItemMeta meta = item.getItemMeta();
            meta.setCustomModelData(customModelData);
            if (meta instanceof PotionMeta) ((PotionMeta) meta).setColor(tint != null ? tint : Color.WHITE);
            if (meta instanceof SkullMeta && skinOwner != null) ((SkullMeta) meta).setOwner(skinOwner);
            item.setItemMeta(meta);
            return item;
        }

        /** The model item (hand bones: the holder's equipment), red-tinted while damaged, to the viewers. */
        private void sendModel(List viewers) {
            if (definition.attachedToHand) packets.sendItem(holder.entity instanceof Player ? (Player) holder.entity : null, viewers, equipment(definition.type));
            else if (tint != null && !hidden) packets.sendHiddenEquipment(viewers, customModelData);
            else packets.sendEquipment(viewers, hidden ? -1 : customModelData);
        }

        public void show(Viewer viewer) {
            if (packets != null) {
                packets.showTo(viewer);
                sentModel = Integer.MIN_VALUE; // the model item goes with the next apply
                return;
            }
            if (stand == null) return;
            // Hiding and showing again makes the client get the stand anew.
            viewer.player.hideEntity(Main.getInstance(), stand);
            viewer.player.showEntity(Main.getInstance(), stand);
        }

        public void hide(Viewer viewer) {
            hide(viewer.player);
        }

        void hide(Player player) {
            // Works for players who are not in viewerList, as createStands needs for restricted
            // viewers.
            if (packets != null) packets.hideFrom(new Viewer(player, EntityInstance.this));
            if (stand != null) player.hideEntity(Main.getInstance(), stand);
        }
    }

    /**
     * Plays one animation at a time: a looping state animation (idle, walk...) or an emote/action
     * that runs once and then calls back.
     */
    public class Animator {
        /**
         * volatile because getEmote, getState and getCurrentAnimation read these without the lock.
         */
        volatile Animation current;
        volatile boolean state;
        boolean loop;
        int frame;
        /** Whether frame has been shown yet: a new or reset animation shows frame 0 first. */
        private boolean shown;
        private Runnable onEnd;
        /**
         * Set by each tick and cleared by playEffects, so a frame's effects play once even if
         * several passes run.
         */
        private volatile boolean effectsDue;
        /** Frames before this one have played their effects in this play (or loop); a reset replays none. */
        private int played;

        synchronized void play(Animation animation, boolean state, Runnable onEnd) {
            Runnable previous = this.onEnd;
            this.current = animation;
            this.state = state;
            this.loop = state;
            this.frame = 0;
            this.shown = false;
            this.played = 0;
            this.onEnd = onEnd;
            // The replaced callback runs last, still inside the lock; the lock is reentrant, so a
            // callback that plays another animation replaces the one just set.
            if (previous != null) previous.run();
        }

        public String getCurrentAnimation(String fallback) {
            Animation animation = current;
            return animation == null ? fallback : animation.name;
        }

        /** An action (death, emote) keeps the instance while it plays. */
        public boolean isPersistent() {
            return current != null && !state;
        }

        public synchronized void reset() {
            frame = 0;
            shown = false;
        }

        public void stop(boolean fadeOut, boolean transfer) {
            Runnable end;
            synchronized (this) {
                end = onEnd;
                current = null;
                onEnd = null;
            }
            // Runs outside the lock, so the callback may take other locks or start an animation.
            if (end != null) end.run();
        }

        synchronized void clear() {
            current = null;
            onEnd = null;
        }

        void tick() {
            Runnable end = null;
            synchronized (this) {
                if (current == null) return;
                // A new animation shows frame 0 first, then advances one frame per tick. E.g. 3
                // frames looping shows 0,1,2,0; without loop or hold, the tick after frame 2 ends
                // it and runs onEnd.
                if (shown && ++frame >= current.getFrameCount()) {
                    // played goes back too, so each loop plays its effects again.
                    if (loop) frame = played = 0;
                    else if (current.isHolding()) frame = current.getFrameCount() - 1;
                    else {
                        end = onEnd;
                        onEnd = null;
                        // With no animation left, the parts go back to their rest transform below.
                        current = null;
                    }
                }
                shown = true;
                effectsDue = true;
            }
            // Parts update outside this lock; keyframe takes it again for each bone.
            for (BonePart part : bones.values()) part.update();
            if (end != null) end.run();
        }

        synchronized Keyframe keyframe(Bone bone) {
            if (current == null) return null;
            for (Object track : current.boneTracks) {
                BoneTrack boneTrack = (BoneTrack) track;
                // A track shorter than the animation keeps showing its last keyframe.
                if (boneTrack.bone == bone && boneTrack.keyframeCount() > 0) return boneTrack.getKeyframe(Math.min(frame, boneTrack.keyframeCount() - 1));
            }
            return null;
        }

        /** Sounds at the model, particles at their locator bones; once per frame, frames passed since the last call too. */
        void playEffects(Location base) {
            Animation animation;
            int f, to;
            synchronized (this) {
                animation = current;
                to = frame;
                if (animation == null || !effectsDue || to < played) return;
                effectsDue = false;
                f = played;
                // E.g. played 3 and frame 5: frames 3, 4 and 5 play their effects and played
                // becomes 6.
                played = to + 1;
            }
            for (; f <= to; f++) {
                // Frames past the end of either list have no effects.
                if (f < animation.soundFrames.size()) {
                    for (Object sound : (List) animation.soundFrames.get(f)) ((SoundEffect) sound).play(base);
                }
                if (f < animation.particleFrames.size()) {
                    for (Object particle : (List) animation.particleFrames.get(f)) {
                        // A particle whose locator bone this instance lacks plays at the base
                        // location.
                        BonePart locator = bones.get(((ParticleEffect) particle).locator.getId());
                        ((ParticleEffect) particle).play(locator != null ? locator.locate(base) : base);
                    }
                }
            }
        }
    }
}
