// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit;

public enum Sound {
    ITEM_TOTEM_USE, ENTITY_PLAYER_LEVELUP
}
