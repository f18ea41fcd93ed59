// Stand-in server: the host that runs the plugin. It loads plugins/ (CraftPluginManager), runs the main thread at
// 20 ticks a second (CraftScheduler), dispatches commands, lets players join by name, and stops on "stop".
// The version it reports is the system property "server.version" (default v1_15_R1).
package org.bukkit.craftbukkit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    public static final String VERSION = System.getProperty("server.version", "v1_15_R1");

    /** Sees every packet sent to or by a player (ProtocolLib's stand-in installs it); returns the packet to go on with, or null to cancel it. */
    public interface PacketInterceptor {
        Object sending(Player player, Object packet);

        Object receiving(Player player, Object packet);
    }

    public static volatile PacketInterceptor packetInterceptor;

    private final File root;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftServicesManager servicesManager = new CraftServicesManager();
    private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<String, CraftWorld> worlds = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final ConcurrentLinkedQueue<Runnable> mainQueue = new ConcurrentLinkedQueue<>();
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();
    private volatile Thread mainThread;
    private volatile boolean running;
    private volatile long tick;

    public CraftServer(File root) {
        this.root = root.getAbsoluteFile();
        logger.setUseParentHandlers(false);
        for (Handler h : logger.getHandlers()) {
            logger.removeHandler(h);
        }
        Handler handler = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        handler.setFormatter(new Formatter() {
            private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");

            @Override
            public String format(LogRecord record) {
                StringBuilder b = new StringBuilder("[").append(time.format(new Date(record.getMillis()))).append(' ')
                        .append(record.getLevel().getName()).append("]: ");
                if (!"Minecraft".equals(record.getLoggerName()) && record.getLoggerName() != null) {
                    b.append('[').append(record.getLoggerName()).append("] ");
                }
                b.append(ChatColor.stripColor(formatMessage(record))).append(System.lineSeparator());
                if (record.getThrown() != null) {
                    java.io.StringWriter w = new java.io.StringWriter();
                    record.getThrown().printStackTrace(new java.io.PrintWriter(w));
                    b.append(w);
                }
                return b.toString();
            }
        });
        logger.addHandler(handler);
    }

    /** Loads and enables the plugins in plugins/, then starts the main thread. */
    public void start() {
        Bukkit.setServer(this);
        running = true;
        mainThread = new Thread(this::mainLoop, "Server thread");
        mainThread.start();
        File pluginsDir = new File(root, "plugins");
        pluginsDir.mkdirs();
        logger.info("Starting minecraft server version " + getVersion());
        call(() -> {
            pluginManager.loadPlugins(pluginsDir);
            createWorld("world", World.Environment.NORMAL);
            // Every plugin is enabled after the world exists; Bukkit enables plugins declaring
            // load: STARTUP before any world loads, which this stub does not honour.
            pluginManager.enablePlugins();
            return null;
        });
        logger.info("Done! For help, type \"help\"");
    }

    private void mainLoop() {
        long next = System.nanoTime();
        while (running) {
            Runnable r;
            while ((r = mainQueue.poll()) != null) {
                r.run();
            }
            long now = System.nanoTime();
            if (now >= next) {
                tick++;
                scheduler.mainThreadHeartbeat(tick);
                worlds.values().forEach(CraftWorld::tick);
                next += TimeUnit.MILLISECONDS.toNanos(50);
                if (now - next > TimeUnit.SECONDS.toNanos(2)) {
                    next = now;
                }
            } else {
                try {
                    Thread.sleep(Math.max(1, Math.min(5, TimeUnit.NANOSECONDS.toMillis(next - now))));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Runs the task on the main thread and waits for its result (directly when already on it). */
    public <T> T call(Callable<T> task) {
        if (isPrimaryThread() || mainThread == null) {
            try {
                return task.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        CompletableFuture<T> future = new CompletableFuture<>();
        mainQueue.add(() -> {
            try {
                future.complete(task.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the main thread has run the given number of further ticks. */
    public void waitTicks(long ticks) {
        long target = tick + ticks;
        while (tick < target && running) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public long getCurrentTick() {
        return tick;
    }

    /** Disables the plugins and stops the main thread. */
    public void shutdown() {
        if (!running) {
            return;
        }
        logger.info("Stopping server");
        // Players quit before the plugins are disabled, so enabled plugins still receive these
        // PlayerQuitEvents; CraftBukkit disables the plugins before it disconnects the players.
        call(() -> {
            for (CraftPlayer player : new ArrayList<>(players)) {
                quit(player);
            }
            pluginManager.disablePlugins();
            return null;
        });
        running = false;
        scheduler.shutdown();
        try {
            if (mainThread != Thread.currentThread()) {
                mainThread.join(5000);
            }
        } catch (InterruptedException ignored) {
        }
        stopped.complete(null);
    }

    public CompletableFuture<Void> stopped() {
        return stopped;
    }

    /** A player joins by name: the server creates the running version's CraftPlayer and fires PlayerJoinEvent. */
    public CraftPlayer join(String name) {
        return call(() -> {
            CraftPlayer player = createPlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
            players.add(player);
            PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
            pluginManager.callEvent(event);
            if (event.getJoinMessage() != null) {
                logger.info(event.getJoinMessage());
            }
            return player;
        });
    }

    /** The player leaves: PlayerQuitEvent, then it is removed from the online players. */
    public void quit(Player player) {
        call(() -> {
            PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
            pluginManager.callEvent(event);
            players.remove(player);
            ((CraftPlayer) player).setOnline(false);
            if (event.getQuitMessage() != null) {
                logger.info(event.getQuitMessage());
            }
            return null;
        });
    }

    private CraftPlayer createPlayer(String name, UUID uuid) throws Exception {
        try {
            Class<?> c = Class.forName("org.bukkit.craftbukkit." + VERSION + ".entity.CraftPlayer");
            return (CraftPlayer) c.getConstructor(CraftServer.class, String.class, UUID.class).newInstance(this, name, uuid);
        } catch (ClassNotFoundException e) {
            return new CraftPlayer(this, name, uuid);
        }
    }

    void registerCommand(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT) + ":";
        commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
        commands.put(prefix + command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) {
            commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
            commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
        }
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commands.get(name.toLowerCase(Locale.ROOT));
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (!isPrimaryThread()) {
            throw new IllegalStateException("Command dispatched asynchronously: " + commandLine);
        }
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] split = line.trim().split(" +");
        if (split.length == 0 || split[0].isEmpty()) {
            return false;
        }
        String label = split[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(split, 1, split.length);
        // stop is built in and works only from the console here; for any other sender it is looked
        // up among the plugin commands like any other label.
        if (label.equals("stop") && sender instanceof ConsoleCommandSender) {
            running = false;
            new Thread(() -> {
                running = true;
                shutdown();
            }, "Server Shutdown Thread").start();
            return true;
        }
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // A failing command is logged and the sender told here; in Bukkit the command map wraps
        // the failure in a CommandException that dispatchCommand throws to its caller.
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command, t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        // The Minecraft version is cut from the package version, so v1_15_R1 gives substring(1, 5)
        // = 1_15 and then 1.15; a patch number such as the one in 1.15.2, which CraftBukkit
        // reports, never appears.
        return "stand-in (MC: " + VERSION.substring(1, VERSION.lastIndexOf('_')).replace('_', '.') + ")";
    }

    @Override
    public String getBukkitVersion() {
        // Likewise gives 1.15-R0.1-SNAPSHOT for v1_15_R1, without a patch number.
        return VERSION.substring(1, VERSION.lastIndexOf('_')).replace('_', '.') + "-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches, ignoring case; Bukkit's getPlayer also falls back to the
        // online player whose name starts with the given text, choosing the closest such match.
        for (CraftPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Creates the world (the running version's CraftWorld) and fires WorldLoadEvent; an existing one is returned as is. */
    public CraftWorld createWorld(String name, World.Environment environment) {
        return call(() -> {
            CraftWorld world = worlds.get(name.toLowerCase(Locale.ROOT));
            if (world == null) {
                world = CraftWorld.create(this, name, environment);
                worlds.put(name.toLowerCase(Locale.ROOT), world);
                // Only WorldLoadEvent is fired; CraftBukkit calls WorldInitEvent before it.
                pluginManager.callEvent(new org.bukkit.event.world.WorldLoadEvent(world));
            }
            return world;
        });
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public BlockData createBlockData(Material material) {
        return CraftBlockData.newData(material);
    }

    /** The address the server binds to (server.properties "server-ip"; here the system property server.ip), "" for any. */
    @Override
    public String getIp() {
        return System.getProperty("server.ip", "");
    }

    @Override
    public File getWorldContainer() {
        return root;
    }

    @Override
    public CraftItemFactory getItemFactory() {
        return CraftItemFactory.instance();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return createInventory(owner, type, null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return CraftInventory.create(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public Merchant createMerchant(String title) {
        return new CraftMerchant(title == null ? "Villager" : title);
    }

    /** Registers a keyed recipe; a second recipe under the same key is refused with an exception. */
    @Override
    public boolean addRecipe(Recipe recipe) {
        if (!(recipe instanceof Keyed)) {
            return false;
        }
        synchronized (recipes) {
            if (recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + ((Keyed) recipe).getKey());
            }
        }
        return true;
    }

    @Override
    public Recipe getRecipe(NamespacedKey key) {
        synchronized (recipes) {
            return recipes.get(key);
        }
    }

    /** The registered recipes in registration order; remove() unregisters the last one returned. */
    @Override
    public Iterator<Recipe> recipeIterator() {
        Iterator<Recipe> copy;
        synchronized (recipes) {
            copy = new ArrayList<>(recipes.values()).iterator();
        }
        return new Iterator<Recipe>() {
            private Recipe last;

            @Override
            public boolean hasNext() {
                return copy.hasNext();
            }

            @Override
            public Recipe next() {
                return last = copy.next();
            }

            @Override
            public void remove() {
                removeRecipe(((Keyed) last).getKey());
            }
        };
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        synchronized (recipes) {
            return recipes.remove(key) != null;
        }
    }

    /** The view distance in chunks (system property server.view-distance, default 10 as in server.properties). */
    @Override
    public int getViewDistance() {
        return Integer.getInteger("server.view-distance", 10);
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Whether the permission is granted to a sender that is op or not, by plugin.yml defaults and children. */
    public boolean hasPermission(Map<String, Boolean> explicit, boolean op, String name) {
        name = name.toLowerCase(Locale.ROOT);
        if (explicit.containsKey(name)) {
            return explicit.get(name);
        }
        for (Map.Entry<String, Object[]> e : pluginManager.permissions.entrySet()) {
            @SuppressWarnings("unchecked")
            Map<String, Boolean> children = (Map<String, Boolean>) e.getValue()[1];
            if (children.containsKey(name) && !e.getKey().equals(name) && granted(explicit, op, e.getKey(), 0)) {
                return children.get(name);
            }
        }
        Object[] perm = pluginManager.permissions.get(name);
        return perm == null ? op : byDefault((String) perm[0], op);
    }

    private boolean granted(Map<String, Boolean> explicit, boolean op, String name, int depth) {
        if (explicit.containsKey(name)) {
            return explicit.get(name);
        }
        if (depth < 8) {
            for (Map.Entry<String, Object[]> e : pluginManager.permissions.entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Boolean> children = (Map<String, Boolean>) e.getValue()[1];
                if (Boolean.TRUE.equals(children.get(name)) && granted(explicit, op, e.getKey(), depth + 1)) {
                    return true;
                }
            }
        }
        Object[] perm = pluginManager.permissions.get(name);
        return perm != null && byDefault((String) perm[0], op);
    }

    private static boolean byDefault(String def, boolean op) {
        switch (def) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "!op":
            case "notop":
                return !op;
            default:
                return op;
        }
    }
}
