/*
 * Each constant pairs a YAML path with a default value for a duel plugin setting. load() reads
 * config.yml from the plugin's data folder, copying the bundled resource there first if the file
 * is absent, and keeps it in the shared static config. It then sets an in-memory default for each
 * path the file lacks. The typed getters read that shared configuration on every call rather than
 * the stored defaults, so load() must run before any getter; Main calls it in onEnable.
 */
package me.Math0424.Duels;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public enum Config {
    COMMENCEDUELMESSAGE("DuelCommence", "&2You and &6{player}&2 will commence in a duel,&c effective t-10 seconds"),
    STARTDUEL("DuelStart", "&c&l&nFight!"),
    ASKFORDUELMESSAGE("AskDuel", "&6{player}&2 insulted your mother! do you wish to duel?"),
    REQUESTEDDUELMESSAGE("RequestedDuel", "&cYou insulted their mother! we will see if they wish to duel"),
    DUELCOOLDOWNMESSAGE("WaitDuel", "&cPlease wait before insulting another person's mother!"),
    /**
     * Warm-up in seconds; Main multiplies it by 20 to schedule in ticks, so 10 becomes 200 ticks.
     */
    DUELSTARTTIME("DuelWarmUpTime", 10),
    /**
     * Entries take the form world:flag and are parsed in Main.onEnable.
     */
    WORLDS("worlds", Arrays.asList()),
    DUELWIN("DuelWin", "&2You won duel!"),
    DUELLOSE("DuelLose", "&cYou lost the duel!");

    /**
     * Shared by all constants and null until load() runs.
     */
    private static FileConfiguration config;
    private String location;
    private Object value;

    Config(String location, Object val) {
        this.location = location;
        value = val;
    }

    public String getStrVal() {
        // Turns '&' colour codes such as "&2" into the section-sign codes the chat client renders.
        return ChatColor.translateAlternateColorCodes('&', config.getObject(getLocation(), String.class));
    }

    public Integer getIntVal() {
        return config.getObject(getLocation(), Integer.class);
    }

    public Boolean getBoolVal() {
        return config.getObject(getLocation(), Boolean.class);
    }

    public Double getDoubleVal() {
        return config.getObject(getLocation(), Double.class);
    }

    public List<String> getStringArrayVal() {
        return config.getObject(getLocation(), List.class);
    }

    public Object getValue() {
        return value;
    }

    public String getLocation() {
        return location;
    }

    public static void load() {
        config = loadConfiguration("config.yml", "");
        for (Config option : Config.values()) {
            // The default is set in memory only; nothing here writes it back to the file, so the
            // message repeats on each load until the key is added.
            if (config.getString(option.getLocation()) == null) {
                config.set(option.getLocation(), option.getValue());
                Bukkit.getLogger().log(Level.SEVERE, "DELETE BETTER GIANTS CONFIG OR ADD THE CONFIG OPTION TO FIX MESSAGE");
                Bukkit.getLogger().log(Level.SEVERE, "Missing config option '" + option.getLocation() + "' setting to default option: " + option.getValue());
            }
        }
    }

    private static FileConfiguration loadConfiguration(String fileName, String dataFolder) {
        File file = new File(Main.getPlugin().getDataFolder(), dataFolder + fileName);
        if (!file.exists()) {
            // The false argument keeps an existing file from being overwritten by the bundled
            // copy.
            Main.getPlugin().saveResource(dataFolder + fileName, false);
        }
        FileConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        return configuration;
    }
}
