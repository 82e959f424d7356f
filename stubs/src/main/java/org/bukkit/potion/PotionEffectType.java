// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit.potion;

public enum PotionEffectType {
    FIRE_RESISTANCE
}
