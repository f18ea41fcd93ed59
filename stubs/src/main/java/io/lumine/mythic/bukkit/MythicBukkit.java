// Stand-in for the MythicMobs plugin ("MythicMobs"). Mob types come from plugins/MythicMobs/Mobs/*.yml:
//   <Name>: {Type: ZOMBIE, Skills: ["mechanic{opt=v} @targeter{...} ~onSpawn"], Drops: ["item amount"]}
// On (re)load (the first tick after enabling, and "mythicmobs reload") every skill line fires
// MythicMechanicLoadEvent (and MythicTargeterLoadEvent for a targeter other than @self/@trigger), every drop line
// MythicDropLoadEvent; what plugins register is kept. "mythicmobs mobs spawn <type> [amount] [world,x,y,z]" (or
// spawnMob) spawns a mob: MythicMobSpawnEvent, then its ~onSpawn skills; when it dies its ~onDeath skills run and its
// item drops are added to the death drops. Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package io.lumine.mythic.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.drops.Drop;
import io.lumine.mythic.core.mobs.ActiveMob;
import io.lumine.mythic.core.skills.SkillExecutor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicBukkit extends JavaPlugin implements Listener {
    private final SkillExecutor skillExecutor = new SkillExecutor();
    private final Map<String, MythicMob> mobs = new LinkedHashMap<>();
    private final Map<String, List<Drop>> drops = new HashMap<>();
    private final Map<UUID, ActiveMob> activeMobs = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginCommand("mythicmobs:mythicmobs").setExecutor((sender, command, label, args) -> onCommand(sender, args));
        getServer().getScheduler().runTask(this, this::reload);
    }

    public void reload() {
        mobs.clear();
        drops.clear();
        skillExecutor.clear();
        // Only .yml files lying directly in Mobs are read here, sorted by name. MythicMobs also
        // reads mob files in subfolders, and it reads many more mob options than Type, Skills and
        // Drops.
        File[] files = new File(getDataFolder(), "Mobs").listFiles((d, n) -> n.endsWith(".yml"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
                for (String name : yml.getKeys(false)) {
                    MythicMob mob = new MythicMob(name, EntityType.valueOf(yml.getString(name + ".Type", "ZOMBIE").toUpperCase(Locale.ROOT)),
                            yml.getStringList(name + ".Skills"), yml.getStringList(name + ".Drops"));
                    mobs.put(name, mob);
                    List<SkillExecutor.Skill> skills = new ArrayList<>();
                    for (String line : mob.getSkills()) {
                        SkillExecutor.Skill skill = loadSkill(line);
                        if (skill != null) {
                            skills.add(skill);
                        }
                    }
                    skillExecutor.setSkills(name, skills);
                    List<Drop> list = new ArrayList<>();
                    for (String line : mob.getDrops()) {
                        MythicDropLoadEvent event = new MythicDropLoadEvent(new MythicLineConfig(line));
                        Bukkit.getPluginManager().callEvent(event);
                        // Here every drop line must be claimed by a plugin through
                        // MythicDropLoadEvent. MythicMobs itself also resolves plain vanilla item
                        // drops.
                        if (event.getRegisteredDrop() != null) {
                            list.add(event.getRegisteredDrop());
                        } else {
                            getLogger().warning("Could not find drop " + event.getDropName() + " of mob " + name);
                        }
                    }
                    drops.put(name, list);
                }
            }
        }
        getLogger().info("Loaded " + mobs.size() + " mobs.");
    }

    private SkillExecutor.Skill loadSkill(String line) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            char c = i < line.length() ? line.charAt(i) : ' ';
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == ' ' && depth == 0) {
                if (i > start) {
                    parts.add(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        MythicLineConfig config = new MythicLineConfig(parts.get(0));
        MythicMechanicLoadEvent event = new MythicMechanicLoadEvent(skillExecutor, config.getKey(), config);
        Bukkit.getPluginManager().callEvent(event);
        // Only mechanics that a plugin registers through MythicMechanicLoadEvent exist in this
        // stub, so a skill line naming one of MythicMobs' built-in mechanics is dropped with a
        // warning.
        if (event.getRegisteredMechanic() == null) {
            getLogger().warning("Could not find mechanic " + config.getKey() + " in skill line: " + line);
            return null;
        }
        Object targeter = null;
        String trigger = "onCombat";
        for (String part : parts.subList(1, parts.size())) {
            if (part.startsWith("~")) {
                trigger = part.substring(1);
            } else if (part.startsWith("@")) {
                MythicLineConfig t = new MythicLineConfig(part.substring(1));
                targeter = t.getKey().toLowerCase(Locale.ROOT);
                // Only @self and @trigger are built in here, and any other targeter must come from
                // a plugin, whereas MythicMobs ships many built-in targeters.
                if (!targeter.equals("self") && !targeter.equals("trigger")) {
                    MythicTargeterLoadEvent te = new MythicTargeterLoadEvent(t.getKey(), t);
                    Bukkit.getPluginManager().callEvent(te);
                    if (te.getRegisteredTargeter() == null) {
                        getLogger().warning("Could not find targeter " + t.getKey() + " in skill line: " + line);
                        return null;
                    }
                    targeter = te.getRegisteredTargeter();
                }
            }
        }
        return new SkillExecutor.Skill(event.getRegisteredMechanic(), targeter, trigger);
    }

    /** Spawns a mob of the type: MythicMobSpawnEvent, then its ~onSpawn skills; null if unknown or cancelled. */
    public Entity spawnMob(String type, Location location) {
        // MythicMobs spawns through its mob manager, which returns an ActiveMob. This stub puts
        // spawnMob on the plugin and returns the Bukkit entity.
        MythicMob mob = mobs.get(type);
        if (mob == null) {
            return null;
        }
        Entity entity = location.getWorld().spawnEntity(location, mob.getEntityType());
        MythicMobSpawnEvent event = new MythicMobSpawnEvent(entity, mob);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
            return null;
        }
        ActiveMob active = new ActiveMob(BukkitAdapter.adapt(entity), mob);
        activeMobs.put(entity.getUniqueId(), active);
        skillExecutor.runSkills(type, "onSpawn", active, null);
        return entity;
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        ActiveMob mob = activeMobs.remove(event.getEntity().getUniqueId());
        if (mob == null) {
            return;
        }
        String type = mob.getType().getInternalName();
        skillExecutor.runSkills(type, "onDeath", mob, BukkitAdapter.adapt(event.getEntity().getKiller()));
        for (Drop drop : drops.getOrDefault(type, List.of())) {
            if (drop instanceof IItemDrop) {
                AbstractItemStack item = ((IItemDrop) drop).getDrop(new DropMetadata(mob, BukkitAdapter.adapt(event.getEntity().getKiller())), drop.rollAmount());
                if (item != null) {
                    event.getDrops().add(BukkitAdapter.adapt(item));
                }
            }
        }
    }

    private boolean onCommand(CommandSender sender, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            reload();
            sender.sendMessage("MythicMobs has been reloaded!");
            return true;
        }
        if (args.length >= 3 && args[0].equalsIgnoreCase("mobs") && args[1].equalsIgnoreCase("spawn")) {
            int amount = args.length > 3 ? Integer.parseInt(args[3]) : 1;
            Location location;
            if (args.length > 4) {
                String[] l = args[4].split(",");
                location = new Location(Bukkit.getWorld(l[0]), Double.parseDouble(l[1]), Double.parseDouble(l[2]), Double.parseDouble(l[3]));
            } else if (sender instanceof Player) {
                location = ((Player) sender).getLocation();
            } else {
                sender.sendMessage("A location is needed: mythicmobs mobs spawn <type> <amount> <world,x,y,z>");
                return true;
            }
            if (!mobs.containsKey(args[2])) {
                sender.sendMessage("Mob type " + args[2] + " not found.");
                return true;
            }
            int spawned = 0;
            for (int i = 0; i < amount; i++) {
                spawned += spawnMob(args[2], location) != null ? 1 : 0;
            }
            sender.sendMessage("Spawned " + spawned + "x " + args[2] + "!");
            return true;
        }
        return false;
    }
}
