/*
 * Loads HUD definitions from the content files into template elements, gives each player copies of
 * them, and keeps their action bar HUD shown. Two repeating tasks drive it: every 5 ticks each
 * element is updated and refreshed, and every 20 ticks values are refreshed, triggers applied and
 * the HUD resent. Packet listeners call suppress when another action bar message reaches a player,
 * and both the 20-tick task and sendHud then hold the HUD back for SUPPRESS_MS. Event handlers
 * build holders on join, drop them on quit and run respawn and food-level trigger listeners. load
 * must run before init, since holders are copied from huds.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.injector.GamePhase;

import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.HudOrigin;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.nms.protocol.ProtocolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class HudManager implements Module {

    public HudManager(Plugin plugin, PluginCore core) {
        this.plugin = plugin;
        this.core = core;
        protocolManager = ProtocolLibrary.getProtocolManager();
    }

    /**
     * Window after a foreign action bar message during which the HUD is not resent. With the
     * 20-tick task (about a second at 20 TPS), a suppression at 0 ms skips the send near 1000 ms,
     * and the HUD comes back near 2000 ms.
     */
    private static final long SUPPRESS_MS = 1_700;

    final Plugin plugin;
    final PluginCore core;
    final ProtocolManager protocolManager;

    /**
     * Weak keys let a Player entry go once nothing else holds the player. The maps are
     * synchronized because the asynchronous init task and the async packet listeners write them
     * off the main thread.
     */
    public final Map<Player, PlayerHudsHolder> playerHuds
            = Collections.synchronizedMap(new WeakHashMap<>());

    public final Map<Player, Long> lastSuppressed
            = Collections.synchronizedMap(new WeakHashMap<>());

    BukkitTask refreshTask;
    BukkitTask hudTask;

    /** The loaded HUD elements by namespaced id; every player gets copies of them. */
    public final LinkedHashMap<String, AbstractDisplayElement> huds = new LinkedHashMap<>();
    /**
     * Namespaced ids in load order, cleared and filled together with huds.
     */
    public final List<String> hudIds = new ArrayList<>();
    boolean enabled = true;

    /**
     * Disabling drops the loaded templates. Holders already built for online players are kept.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            huds.clear();
            hudIds.clear();
        }
    }

    /**
     * Reads the HUDs of the content files: huds: {id: {images: {value: font image}, min_value (0),
     * max_value (highest image value), default_value (max_value), description, offset,
     * visible_by_default, show_in_creative, hide_underwater, hide_in_vehicle, worlds,
     * triggers: {over_time: {ticks, amount, min_sky_light, max_sky_light, not_in_biome},
     * respawn: {value}, food_level_change: {amount}}}}.
     */
    public void load() {
        setEnabled(true);
        huds.clear();
        hudIds.clear();
        for (Object file : core.ymlFiles.values()) {
            ConfigFile config = (ConfigFile) file;
            ConfigurationSection section = config.getConfigurationSection("huds");
            String namespace = config.getString("info.namespace");
            // Files without a huds section or an info.namespace are skipped.
            if (section == null || namespace == null)
                continue;
            for (String id : section.getKeys(false)) {
                ConfigurationSection hud = section.getConfigurationSection(id);
                // enabled defaults to true, so only an explicit false turns a HUD off.
                if (hud == null || !hud.getBoolean("enabled", true))
                    continue;
                HashMap<Integer, Font> images = new HashMap<>();
                ConfigurationSection imagesSection = hud.getConfigurationSection("images");
                // A missing images section iterates an empty list, which then hits the no-images
                // error below.
                for (String level : imagesSection == null ? new ArrayList<String>() : imagesSection.getKeys(false)) {
                    Font font = (Font) core.fontImages.byName.get(imagesSection.getString(level));
                    // Each image key must be numeric and must name a loaded font image. A bad
                    // entry is logged and skipped, and the rest are kept.
                    if (font == null || !PathUtils.isNumeric(level))
                        Logger.error("Invalid image '" + level + ": " + imagesSection.getString(level) + "' of HUD '" + namespace + ":" + id + "'. File: " + config.getPath());
                    else
                        images.put(Integer.parseInt(level), font);
                }
                if (images.isEmpty()) {
                    Logger.error("HUD '" + namespace + ":" + id + "' has no images. File: " + config.getPath());
                    continue;
                }
                // Example: images at 0, 5 and 10 with neither key set give max 10 and def 10.
                int max = hud.getInt("max_value", Collections.max(images.keySet()));
                int def = hud.getInt("default_value", max);
                // The starting value is the image level nearest to default_value.
                int label = images.keySet().stream().min(Comparator.comparingInt(k -> Math.abs(k - def))).get();
                // hide_underwater and hide_in_vehicle are negated here, so the constructor
                // receives show flags.
                MappedDisplayElement element = new MappedDisplayElement(namespace, id, hud.getString("description", id), images,
                        hud.getInt("offset", 0), hud.getBoolean("visible_by_default", true), hud.getBoolean("show_in_creative", false),
                        !hud.getBoolean("hide_underwater", false), !hud.getBoolean("hide_in_vehicle", false),
                        max, label, hud.getInt("min_value", 0), hud.getStringList("worlds"));
                ConfigurationSection triggers = hud.getConfigurationSection("triggers");
                if (triggers != null) {
                    ConfigurationSection overTime = triggers.getConfigurationSection("over_time");
                    if (overTime != null) {
                        // Defaults are every 20 ticks, amount 0, and -1 for both light bounds,
                        // which leaves light unchecked.
                        int ticks = overTime.getInt("ticks", 20);
                        float amount = (float) overTime.getDouble("amount", 0);
                        int minLight = overTime.getInt("min_sky_light", -1);
                        int maxLight = overTime.getInt("max_sky_light", -1);
                        String biome = overTime.getString("not_in_biome");
                        // not_in_biome is upper-cased and must match a Biome constant; otherwise
                        // valueOf throws IllegalArgumentException.
                        element.addTrigger(biome == null ? new GenericOverTime(ticks, amount, minLight, maxLight)
                                : new BiomeOverTime(Biome.valueOf(biome.toUpperCase()), ticks, amount, minLight, maxLight));
                    }
                    // On respawn the value is set to the configured number outright.
                    if (triggers.contains("respawn.value")) {
                        float respawnValue = (float) triggers.getDouble("respawn.value");
                        element.addTriggerListener(new TriggerListener() {
                            @Override
                            public void onRespawn(ElementBase e, Player player, PlayerRespawnEvent event) {
                                e.setValue(respawnValue, player);
                            }
                        });
                    }
                    // Each food level change adds the amount to the current value, whether hunger
                    // rose or fell.
                    if (triggers.contains("food_level_change.amount")) {
                        float foodAmount = (float) triggers.getDouble("food_level_change.amount");
                        element.addTriggerListener(new TriggerListener() {
                            @Override
                            public void onFoodLevelChange(ElementBase e, Player player, FoodLevelChangeEvent event) {
                                e.setValue(e.getValue() + foodAmount, player);
                            }
                        });
                    }
                }
                // A repeated namespaced id replaces the template but keeps its first position in
                // huds, and it is appended to hudIds again.
                huds.put(element.getNamespacedID(), element);
                hudIds.add(element.getNamespacedID());
            }
        }
    }

    public void init() {
        // Runs off the main thread. Players whose data is not yet loaded get a load request and
        // are retried on the next pass, with no delay between passes, until every player online at
        // the start has had a holder built.
        Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
            while(players.size() != 0) {
                ListIterator<Player> iterator = players.listIterator();
                while (iterator.hasNext()) {
                    Player player = iterator.next();
                    if (core.playerData.isLoaded(player)) {
                        createHud(player);
                        if(playerHuds.containsKey(player)) {
                            playerHuds.get(player).updateVisibility();
                        }
                        iterator.remove();
                    } else {
                        core.playerData.load(player);
                    }
                }
            }
        });

        // Event handlers, both timers and the packet listeners are set up at once, without waiting
        // for the loop above to finish.
        EventCaller.register(this, plugin);
        startTasks();
        registerPacketListeners();
    }


    /**
     * Replaces any existing holder and copies each template; only copies that are ElementBase are
     * added. A player with no stored value gets the default written to player data; otherwise the
     * stored value is applied to the copy. Offsets are computed once, after all elements are in.
     */
    private void createHud(Player player) {
        PlayerHudsHolder holder = new PlayerHudsHolder(player);
        playerHuds.put(player, holder);
        for (AbstractDisplayElement templateElement : huds.values()) {
            AbstractDisplayElement element = templateElement.copy();
            if(element instanceof ElementBase) {
                ElementBase elementBaseCopy = (ElementBase) element;
                if(!core.playerData.hasValue(player, elementBaseCopy.getKey())) {
                    core.playerData.setValue(player, elementBaseCopy.getKey(), elementBaseCopy.getDefaultValue());
                } else {
                    elementBaseCopy.setValue(core.playerData.getValue(player, elementBaseCopy.getKey(), elementBaseCopy.getDefaultValue()), player);
                }
                holder.addElement(elementBaseCopy);
            }
        }
        holder.recalculateOffsets();
    }

    void startTasks() {
        // Passed to update as the elapsed ticks, so it has to match the timer period below.
        int HUD_UPDATE_PERIOD = 5;
        refreshTask = Scheduler.runTimer((Consumer<BukkitRunnable>) runnable -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (playerHuds.containsKey(player) && core.playerData.isLoaded(player)) {
                    for (ElementBase element : playerHuds.get(player).interactives) {
                        element.update(player, HUD_UPDATE_PERIOD);
                        element.refresh(player);
                    }
                }
            }
        }, 0, HUD_UPDATE_PERIOD);

        int HUD_TICK_PERIOD = 20;
        // While the AFK integration reports a pause, the whole pass is skipped, including
        // resending the HUD.
        hudTask = Bukkit.getServer().getScheduler().runTaskTimer(plugin, () -> {
            if (core.integrations.afkIntegration != null && core.integrations.afkIntegration.isPaused()) {
                return;
            }

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (playerHuds.containsKey(player) && core.playerData.isLoaded(player)) {
                    PlayerHudsHolder holder = playerHuds.get(player);
                    // Values are refreshed before triggers run. Triggers get 20 as their elapsed
                    // ticks and are skipped when the player or the element is blocked for the
                    // trigger origin.
                    holder.refreshValues();
                    if (!HudAccessChecker.isBlocked(player, HudOrigin.TRIGGERS)) {
                        for (ElementBase element : holder.interactives) {
                            if (!HudAccessChecker.isElementBlocked(player, element, HudOrigin.TRIGGERS)) {
                                element.applyTriggers(player, HUD_TICK_PERIOD);
                            }
                        }
                    }
                }
                if (lastSuppressed.containsKey(player)) {
                    if (System.currentTimeMillis() - lastSuppressed.get(player)
                            <= SUPPRESS_MS) {
                        // if the last message was suppressed not too long ago, do nothing
                        continue;
                    } else {
                        // otherwise, send the hud message again to the player
                        lastSuppressed.remove(player);
                    }
                }
                // Reached for every online player, including those without a holder, for whom
                // sendHud does nothing.
                sendHud(player);
            }
        }, 0L, HUD_TICK_PERIOD);
    }

    public void stopTasks() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (hudTask != null) {
            hudTask.cancel();
        }
    }



    /**
     * Recognises the plugin's own action bar by the string at index 1 of
     * PaddingUtil.rightPadStrings, checked in the legacy text form.
     */
    public boolean containsMarker(BaseComponent baseComponent) {
        return baseComponent
                .toLegacyText()
                .contains((String) PaddingUtil.rightPadStrings.get(1));
    }

    /**
     * The same marker test on raw JSON text, used for title packets.
     */
    public boolean jsonContainsMarker(String input) {
        return input.contains((String) PaddingUtil.rightPadStrings.get(1));
    }

    /**
     * Before 1.17, action bars may arrive as TITLE packets, so that listener is added only on
     * those versions. The chat listener is added on every version. From 1.17 on, the dedicated
     * action bar packet is watched too, plus SYSTEM_CHAT where ProtocolUtil reports it. The chat
     * and 1.17 listeners run asynchronously during the playing phase.
     */
    private void registerPacketListeners() {
        /**
         * Pre-1.17 title action bar support
          */
        if (!MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
            ProtocolLibrary.getProtocolManager()
                    .addPacketListener(new ActionBarTitleListener(
                        this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.TITLE));
        }


        protocolManager.addPacketListener(new GameInfoChatListener(
                this,
                PacketAdapter.params()
                        .plugin(plugin)
                        .serverSide()
                        .optionAsync()
                        .gamePhase(GamePhase.PLAYING)
                        .types(PacketType.Play.Server.CHAT)
        ));


        if(MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
            PacketType[] packetTypes;
            if (ProtocolUtil.hasSystemChatPacket) {
                packetTypes = new PacketType[]{PacketType.Play.Server.SET_ACTION_BAR_TEXT, PacketType.Play.Server.SYSTEM_CHAT};
            } else {
                packetTypes = new PacketType[]{PacketType.Play.Server.SET_ACTION_BAR_TEXT};
            }


            // 1.17+ sends the action bar in its own packet
            protocolManager.addPacketListener(new SystemChatListener(
                    this,
                    PacketAdapter.params()
                        .plugin(plugin)
                        .serverSide()
                        .optionAsync()
                        .gamePhase(GamePhase.PLAYING)
                        .types(packetTypes)
        ));
        }

    }

    /**
     * Does nothing until the player has a holder and loaded data. It then refreshes each element
     * and resends the HUD, still subject to the checks in sendHud.
     */
    public void refreshPlayer(Player player) {
        PlayerHudsHolder playerHoldsHolder = playerHuds.get(player);
        if (playerHoldsHolder == null)
            return;
        if (!core.playerData.isLoaded(player))
             return;

        for (ElementBase element : playerHoldsHolder.interactives) {
            element.refresh(player);
        }
        sendHud(player);
    }


    /**
     * Spectators, vanished players and suppressed players get nothing; otherwise the holder
     * redraws the action bar.
     */
    public void sendHud(Player player) {
        if(player.getGameMode() == org.bukkit.GameMode.SPECTATOR)
            return;

        if (core.integrations.vanishIntegration.isVanished(player)) {
            return;
        }

        // while another action bar is still showing, don't send the persistent action bar
        if (isSuppressed(player)) {
            return;
        }


        PlayerHudsHolder playerHuds = this.playerHuds.get(player);
        if (playerHuds != null) {
            playerHuds.updateActionBar();
        }
    }



    private boolean isSuppressed(Player player) {
        Long timeSuppressed = lastSuppressed.get(player);
        if (timeSuppressed == null)
            return false;

        // A time strictly under SUPPRESS_MS counts as suppressed. The map entry is left in place
        // here.
        return System.currentTimeMillis() - timeSuppressed < SUPPRESS_MS;
    }

    final void suppress(Player player) {
        // Called by the packet listeners, possibly off the main thread. Only the latest time is
        // kept.
        lastSuppressed.put(player, System.currentTimeMillis());
    }


    /**
     * Only reports whether the player has an element with this key that is not blocked for the
     * command origin. It changes no value.
     */
    public boolean runCommandTrigger(String key, Player player) {
        PlayerHudsHolder playerHuds = this.playerHuds.get(player);
        if(playerHuds != null) {
            ElementBase element = playerHuds.findInteractive(key);
            return element != null && !HudAccessChecker.isElementBlocked(player, element, HudOrigin.COMMANDS);
        }
        return false;
    }



    @EventHandler(priority = EventPriority.LOW)
    private void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A data load is requested before the holder is built, because createHud reads stored
        // values.
        core.playerData.load(event.getPlayer());
        createHud(player);
        if(playerHuds.containsKey(player)) {
            playerHuds.get(player).updateVisibility();
        }
    }
    @EventHandler
    private void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Only the holder is dropped. A lastSuppressed entry stays until its weak key is cleared.
        playerHuds.remove(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onGameModeChange(PlayerGameModeChangeEvent event) {
        if(event.getNewGameMode() == GameMode.SPECTATOR) {
            if(playerHuds.containsKey(event.getPlayer())) {
                // Entering spectator clears the bar at once, since sendHud returns early for
                // spectators.
                playerHuds.get(event.getPlayer()).clearActionBar();
            }
        } else {
            // Bukkit fires this event before the mode changes, so sending and offset recalculation
            // wait one tick to see the new mode.
            Scheduler.runLater(() -> sendHud(event.getPlayer()), 1);
        }
        // Recalculate the offsets one tick later
        Scheduler.runLater(() -> {
            if (playerHuds.containsKey(event.getPlayer())) {
                playerHuds.get(event.getPlayer()).recalculateOffsets();
            }
        }, 1);
    }

    @EventHandler(ignoreCancelled = true)
    private void onFoodLevelChange(FoodLevelChangeEvent event) {
        // Skips events the plugin itself fired through EventCaller, so its own food changes do not
        // run the listeners again.
        if (EventCaller.isOwnEvent(event))
            return;

        Player player = (Player) event.getEntity();
        PlayerHudsHolder playerHudsHolder = playerHuds.get(player);
        if (playerHudsHolder == null)
            return;

        for (ElementBase element : playerHudsHolder.interactives) {
            for (TriggerListener trigger : element.getTriggerListeners()) {
                trigger.onFoodLevelChange(element, player, event);
            }
        }

        // Refresh the offsets after the hunger bar changed
        if (playerHuds.containsKey(player)) {
            playerHuds.get(player).recalculateOffsets();
        }
    }

    @EventHandler
    private void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Each element's respawn listeners run before offsets and visibility are recomputed.
        for(ElementBase element : playerHuds.get(player).interactives) {
            for (TriggerListener trigger : element.getTriggerListeners()) {
                trigger.onRespawn(element, player, event);
            }
        }
        // Refresh the offsets after respawning
        if (playerHuds.containsKey(player)) {
            playerHuds.get(player).recalculateOffsets();
            playerHuds.get(player).updateVisibility();
        }
    }

    @EventHandler
    private void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        if (playerHuds.containsKey(player)) {
            // Visibility depends on the world, so it is recomputed after world changes and
            // teleports.
            playerHuds.get(player).updateVisibility();
        }
    }

    @EventHandler
    private void onTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        if (playerHuds.containsKey(player)) {
            playerHuds.get(player).updateVisibility();
        }
    }
}
