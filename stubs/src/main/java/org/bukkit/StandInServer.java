// Stand-in of the Minecraft server: it loads the plug-in named by plugin.yml, calls onEnable, turns player
// actions into events, runs scheduled tasks as ticks pass, and prints what players receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    final PluginManager pluginManager = new PluginManager();
    final Logger logger = Logger.getAnonymousLogger();
    final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;

    public static void main(String[] args) throws Exception {
        run(new File("plugins"), new BufferedReader(new InputStreamReader(System.in)));
    }

    public static void run(File pluginsFolder, BufferedReader actions) throws Exception {
        StandInServer server = new StandInServer();
        Bukkit.server = server;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            server.worlds.put(name, new World());
        }
        server.logger.setUseParentHandlers(false);
        server.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println(record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin.onEnable();
        for (String line; (line = actions.readLine()) != null; ) {
            try {
                if (!line.isBlank()) {
                    server.act(line.trim().split("\\s+"));
                }
            } catch (Exception e) {
                System.out.println("Cannot do '" + line + "': " + (e.getCause() == null ? e : e.getCause()));
            }
        }
    }

    public static void runLater(Runnable task, long delay) {
        Bukkit.server.tasks.put(task, Bukkit.server.tick + delay);
    }

    private void act(String[] action) throws ReflectiveOperationException {
        switch (action[0]) {
            case "join" -> players.put(action[1], new Player(action[1], worlds.get(action.length > 2 ? action[2] : "world")));
            case "hold" -> player(action[1]).itemInHand = new ItemStack(Material.valueOf(action[2]));
            case "sneak" -> player(action[1]).sneaking = Boolean.parseBoolean(action[2]);
            case "gamemode" -> player(action[1]).gameMode = GameMode.valueOf(action[2]);
            case "click" -> {
                for (EquipmentSlot hand : EquipmentSlot.values()) {
                    pluginManager.callEvent(new PlayerInteractAtEntityEvent(player(action[1]), player(action[2]), hand));
                }
            }
            case "hit" -> damage(new EntityDamageByEntityEvent(player(action[1]), player(action[2]), Double.parseDouble(action[3])));
            case "shoot" -> {
                Player target = player(action[2]);
                Entity shooter = players.containsKey(action[1]) ? players.get(action[1]) : new Entity(target.getWorld());
                damage(new EntityDamageByEntityEvent(new Arrow(shooter, target.getWorld()), target, Double.parseDouble(action[3])));
            }
            case "fall" -> player(action[1]).fallDistance = Float.parseFloat(action[2]);
            case "damage" -> damage(new EntityDamageEvent(player(action[1]), Double.parseDouble(action[2])));
            case "wait" -> {
                // Time passes only during a wait action, one tick at a time, with due tasks run in
                // the order they were scheduled. A real server advances ticks on its own.
                for (long end = tick + Long.parseLong(action[1]); tick < end; ) {
                    tick++;
                    for (Runnable task : new ArrayList<>(tasks.keySet())) {
                        if (tasks.get(task) <= tick) {
                            tasks.remove(task);
                            task.run();
                        }
                    }
                }
            }
            case "quit" -> {
                Player player = players.remove(player(action[1]).getName());
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.online = false;
            }
            default -> throw new IllegalArgumentException("unknown action " + action[0]);
        }
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), "unknown player " + name);
    }

    private void damage(EntityDamageEvent event) throws ReflectiveOperationException {
        pluginManager.callEvent(event);
        Player target = (Player) event.getEntity();
        if (!event.isCancelled()) {
            // Damage that gets through only lowers health, clamped at 0. Unlike a real server, a
            // player at 0 does not die, and fire ticks and fall distance never change by
            // themselves.
            target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
        }
        target.sendMessage((event.isCancelled() ? "damage cancelled" : "damaged") + ", health " + target.getHealth() + ", fire ticks " + target.fireTicks);
    }
}
