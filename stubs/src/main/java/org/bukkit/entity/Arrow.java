// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

public class Arrow extends Entity {
    private final Entity shooter;

    public Arrow(Entity shooter, World world) {
        super(world);
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
