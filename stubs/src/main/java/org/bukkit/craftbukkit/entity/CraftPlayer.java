// Stand-in server: a player (versioned CraftPlayers extend it); what it receives that a check reads is recorded.
package org.bukkit.craftbukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CraftPlayer extends CraftHumanEntity implements Player {
    /** A title shown to the player. */
    public record Title(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
    }

    /** A sound played to the player (sound is the Sound's name or the sound key); stopSound records volume 0. */
    public record SoundPlay(Location location, String sound, SoundCategory category, float volume, float pitch) {
    }

    /** A particle shown to the player. */
    public record ParticleSpawn(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
    }

    /** An effect (or a note: effect is the instrument, data the note) played to the player. */
    public record EffectPlay(Location location, Object effect, Object data) {
    }

    private final String name;
    private String displayName;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Title> titles = new CopyOnWriteArrayList<>();
    private final List<SoundPlay> sounds = new CopyOnWriteArrayList<>();
    private final List<ParticleSpawn> particles = new CopyOnWriteArrayList<>();
    private final List<EffectPlay> effects = new CopyOnWriteArrayList<>();
    private final Map<Location, BlockData> blockChanges = new ConcurrentHashMap<>();
    private final List<Object> packets = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            // Action-bar text is not recorded in this stub, so getMessages never lists it. Spigot
            // shows such text above the hotbar, not in chat.
            if (position != ChatMessageType.ACTION_BAR) {
                messages.add(BaseComponent.toLegacyText(components));
            }
        }
    };
    private boolean op;
    private boolean online = true;
    private String kickReason;
    private boolean sneaking;
    private boolean sprinting;
    private boolean flying;
    private boolean allowFlight;
    private int level;
    private float exp;
    private int foodLevel = 20;
    private float saturation = 5;

    public CraftPlayer(CraftServer server, String name, UUID uuid) {
        super(server, EntityType.PLAYER, uuid, defaultWorld(server) == null ? null : defaultWorld(server).getSpawnLocation());
        this.name = name;
        this.displayName = name;
        if (getWorld() != null) {
            ((CraftWorld) getWorld()).addEntity(this);
        }
    }

    /** The server's default world ("world", else the first one). */
    private static World defaultWorld(CraftServer server) {
        World world = server.getWorld("world");
        return world != null || server.getWorlds().isEmpty() ? world : server.getWorlds().get(0);
    }

    /** Every chat message this player received so far. */
    public List<String> getMessages() {
        return messages;
    }

    public List<Title> getTitles() {
        return titles;
    }

    public List<SoundPlay> getSounds() {
        return sounds;
    }

    public List<ParticleSpawn> getParticles() {
        return particles;
    }

    public List<EffectPlay> getEffects() {
        return effects;
    }

    /** The fake blocks this player was shown, by location (the latest per location). */
    public Map<Location, BlockData> getBlockChanges() {
        return blockChanges;
    }

    /** Why the player was kicked (null when not kicked). */
    public String getKickReason() {
        return kickReason;
    }

    /** Every packet this player received so far (after the packet interceptor). */
    public List<Object> getPackets() {
        return packets;
    }

    /** The server sends a packet to this player: it passes the packet interceptor, then the player records it. */
    public void sendPacket(Object packet) {
        CraftServer.PacketInterceptor interceptor = CraftServer.packetInterceptor;
        if (interceptor != null) {
            packet = interceptor.sending(this, packet);
        }
        if (packet != null) {
            packets.add(packet);
        }
    }

    /** This player's client sends a packet to the server: it passes the packet interceptor; returns what the server gets, or null. */
    public Object receivePacket(Object packet) {
        CraftServer.PacketInterceptor interceptor = CraftServer.packetInterceptor;
        return interceptor == null ? packet : interceptor.receiving(this, packet);
    }

    /** Grants (true) or denies (false) a permission to this player, as a permissions plugin would. */
    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(Locale.ROOT), value);
    }

    /** The player goes offline (and leaves its world) or comes back. */
    public void setOnline(boolean online) {
        this.online = online;
        if (getWorld() != null) {
            if (online) {
                ((CraftWorld) getWorld()).addEntity(this);
            } else {
                ((CraftWorld) getWorld()).removeEntity(this);
            }
        }
    }

    /** The dead player clicks respawn: the respawn event, then full health and food at the world's spawn. */
    public void respawn() {
        if (isDead()) {
            // The player always lands at the world spawn. A respawn location that a listener sets
            // on the event is ignored here, unlike the server, which moves the player there.
            Location spawn = getWorld().getSpawnLocation();
            server.getPluginManager().callEvent(new PlayerRespawnEvent(this, spawn, false, false));
            setHealth(getMaxHealth());
            foodLevel = 20;
            saturation = 5;
            setLocation(spawn);
        }
    }

    /**
     * This player's melee attack as the server runs it (the server player's attack): a bare hand's damage (1) plus the main
     * hand item's attack damage modifiers, dealt through damage() with its damage event.
     */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity) || target == this) {
            return;
        }
        // Unlike the server, only the item meta's ADD_NUMBER attack modifiers for the main hand
        // count. An unmodified diamond sword deals 1 here, not the server's 7, and enchantments,
        // critical hits and the attack cooldown add nothing.
        double damage = 1;
        ItemStack item = getInventory().getItemInMainHand();
        if (item.hasItemMeta() && item.getItemMeta().hasAttributeModifiers()) {
            for (AttributeModifier m : item.getItemMeta().getAttributeModifiers().get(Attribute.GENERIC_ATTACK_DAMAGE)) {
                if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER && (m.getSlot() == null || m.getSlot() == EquipmentSlot.HAND)) {
                    damage += m.getAmount();
                }
            }
        }
        ((LivingEntity) target).damage(damage, this);
    }

    /**
     * This player's use of the item in the hand on a block face as the server runs it (the server player's interaction
     * manager): the interact event; unless it denies the item, a block item is placed in the clicked block if that is empty, else against the face
     * (the place event; one is used up outside creative). ALLOW: used, DEFAULT: nothing happened, DENY: refused.
     */
    public Event.Result useItemOn(EquipmentSlot hand, Block clicked, BlockFace face) {
        ItemStack item = getInventory().getItem(hand);
        PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, item.getType().isAir() ? null : item, clicked, face, hand);
        server.getPluginManager().callEvent(event);
        if (event.useItemInHand() == Event.Result.DENY) {
            return Event.Result.DENY;
        }
        if (item.getType().isAir() || !item.getType().isBlock()) {
            return Event.Result.DEFAULT;
        }
        // Only air or liquid counts as replaceable here, so clicking tall grass places against its
        // face, where the server would replace the grass. The clicked block's own use, such as
        // opening a chest, does not run here.
        Block target = clicked.isEmpty() || clicked.isLiquid() ? clicked : clicked.getRelative(face);
        if (!target.isEmpty() && !target.isLiquid()) {
            return Event.Result.DENY;
        }
        BlockState replaced = target.getState();
        target.setType(item.getType());
        BlockPlaceEvent place = new BlockPlaceEvent(target, replaced, clicked, item, this, true, hand);
        server.getPluginManager().callEvent(place);
        if (place.isCancelled()) {
            replaced.update(true);
            return Event.Result.DENY;
        }
        useUp(hand, item);
        return Event.Result.ALLOW;
    }

    /**
     * This player's right click on an entity as the server runs it, after its interact event: of the entities' own reactions
     * the stand-in has a named name tag naming a living entity (used up). Returns whether the entity reacted.
     */
    public boolean interactOn(Entity entity, EquipmentSlot hand) {
        ItemStack item = getInventory().getItem(hand);
        if (item.getType() != Material.NAME_TAG || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()
                || !(entity instanceof LivingEntity) || entity instanceof Player) {
            return false;
        }
        entity.setCustomName(item.getItemMeta().getDisplayName());
        useUp(hand, item);
        return true;
    }

    /** One of the item in the hand is used up, except in creative. */
    private void useUp(EquipmentSlot hand, ItemStack item) {
        if (getGameMode() != GameMode.CREATIVE) {
            item.setAmount(item.getAmount() - 1);
            getInventory().setItem(hand, item.getAmount() > 0 ? item : null);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        return online && super.isValid();
    }

    /** The player is disconnected with the reason (the quit event follows). */
    @Override
    public void kickPlayer(String message) {
        if (online) {
            kickReason = message == null ? "" : message;
            server.quit(this);
        }
    }

    /** Runs the command as this player typed it (without the leading slash). */
    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            messages.add(message);
        }
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(new Title(title, subtitle, fadeIn, stay, fadeOut));
    }

    @Override
    public void setResourcePack(String url) {
        setResourcePack(url, null);
    }

    @Override
    public void setResourcePack(String url, byte[] hash) {
        // Only a client downloads the pack; the stand-in has none.
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.name(), category, volume, pitch);
    }

    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        if (location != null && sound != null && category != null) {
            sounds.add(new SoundPlay(location.clone(), sound, category, volume, pitch));
        }
    }

    @Override
    public void stopSound(String sound, SoundCategory category) {
        sounds.add(new SoundPlay(null, sound, category, 0, 0));
    }

    @Override
    public void playNote(Location location, Instrument instrument, Note note) {
        effects.add(new EffectPlay(location.clone(), instrument, note));
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        effects.add(new EffectPlay(location.clone(), effect, data));
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location.getX(), location.getY(), location.getZ(), count, 0, 0, 0, 1);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ,
            double extra) {
        spawnParticle(particle, location.getX(), location.getY(), location.getZ(), count, offsetX, offsetY, offsetZ, extra);
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        particles.add(new ParticleSpawn(particle, x, y, z, count, offsetX, offsetY, offsetZ, extra));
    }

    @Override
    public void sendBlockChange(Location location, BlockData block) {
        blockChanges.put(location.getBlock().getLocation(), block);
    }

    @Override
    public void sendSignChange(Location location, String[] lines) {
        // Only a client shows the changed sign; the stand-in has none.
    }

    @Override
    public void updateInventory() {
        // The inventory is sent to the client again; the stand-in has none.
    }

    /** The teleport event (cause PLUGIN) decides where the player goes; a move to another world then fires the world change. */
    @Override
    public boolean teleport(Location location) {
        if (isDead() || !getPassengers().isEmpty()) {
            return false;
        }
        World from = getWorld();
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(),
                PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.getPluginManager().callEvent(event);
        boolean moved = !event.isCancelled() && super.teleport(event.getTo());
        if (moved && getWorld() != from) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
        return moved;
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.27 : 1.62;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public boolean isOnGround() {
        return !flying && super.isOnGround();
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public void hideEntity(Plugin plugin, Entity entity) {
        if (entity != this) {
            hidden.add(entity.getUniqueId());
        }
    }

    @Override
    public void showEntity(Plugin plugin, Entity entity) {
        hidden.remove(entity.getUniqueId());
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        hideEntity(plugin, player);
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        showEntity(plugin, player);
    }

    /** Whether the entity is shown to this player (not hidden by hideEntity or hidePlayer). */
    public boolean canSee(Entity entity) {
        return !hidden.contains(entity.getUniqueId());
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    @Override
    public int getPing() {
        return 0; // no network between the stand-in and its players
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean hasPermission(String name) {
        return server.hasPermission(permissions, op, name);
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
