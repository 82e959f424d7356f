// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static StandInServer server;

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Logger getLogger() {
        return server.logger;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }
}
