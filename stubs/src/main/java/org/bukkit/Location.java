// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit;

public class Location {
}
