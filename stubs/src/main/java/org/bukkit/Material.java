// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit;

public enum Material {
    AIR, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, WOODEN_AXE, STONE_AXE, IRON_AXE, DIAMOND_AXE
}
