// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

public class Entity {
    private final World world;

    public Entity(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
