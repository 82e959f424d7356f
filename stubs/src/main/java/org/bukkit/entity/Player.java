// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * The server sets the public fields; what the player receives is printed as [name] text.
 */
public class Player extends Entity {
    private final String name;
    public boolean sneaking;
    public boolean online = true;
    public ItemStack itemInHand = new ItemStack(Material.AIR);
    public GameMode gameMode = GameMode.SURVIVAL;
    public float fallDistance;
    public int fireTicks;
    private double health = 20;

    public Player(String name, World world) {
        super(world);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public boolean isOnline() {
        return online;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is stored here, unlike Bukkit, which throws IllegalArgumentException for health
     * below 0 or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public Location getLocation() {
        return new Location();
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound);
    }

    public void addPotionEffect(PotionEffect effect, boolean force) {
        sendMessage("effect " + effect);
    }
}
