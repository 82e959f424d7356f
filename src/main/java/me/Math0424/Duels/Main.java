/*
 * Implements sneak-right-click duels as a plugin that is also its own event listener. Holding a
 * sword or axe, a player sneaks and right-clicks another player to send a request. When the target
 * answers the same way, a warm-up task moves the pair into inDuel. The damage handlers then block
 * player-versus-player damage outside a duel and end a duel at a lethal hit, while the quit
 * handler clears a leaving player's state. All state lives in static maps shared by the handlers.
 * Only worlds listed in the config take part.
 */
package me.Math0424.Duels;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

    /**
     * One entry per duel: the key is the player who sent the request and the value is the one who
     * accepted. The lookup helpers therefore check both keys and values.
     */
    static HashMap<Player, Player> inDuel = new HashMap<>();
    /**
     * Time in milliseconds of a player's last request or duel end, used for the 10-second
     * cooldown.
     */
    static HashMap<Player, Long> requestDuelCoolDown = new HashMap<>();
    /**
     * Pending request: requester to target. A later put replaces the target, so each player has at
     * most one outgoing request.
     */
    static HashMap<Player, Player> requestedDuel = new HashMap<>();
    /**
     * Held items that allow sending or accepting a request.
     */
    static List<Material> swords = Arrays.asList(Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD, Material.DIAMOND_SWORD, Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.DIAMOND_AXE);
    /**
     * World to flag; a world mapped to true is ignored by the damage handlers, so vanilla damage
     * applies there.
     */
    static HashMap<World, Boolean> worlds = new HashMap<>();
    private static Main plugin;

    public static Main getPlugin() {
        return plugin;
    }

    @Override
    public void onEnable() {
        plugin = this;
        Bukkit.getPluginManager().registerEvents(this, this);
        Config.load();

        // Depends on Config.load() above having filled the shared configuration.
        for (String s : Config.WORLDS.getStringArrayVal()) {
            // Entries have the form world:flag; a missing flag, or anything other than "true" (any
            // case), reads as false.
            String[] worldAndFlag = s.split(":");
            if (Bukkit.getWorld(worldAndFlag[0]) != null) {
                worlds.put(Bukkit.getWorld(worldAndFlag[0]), worldAndFlag.length > 1 && Boolean.parseBoolean(worldAndFlag[1]));
            } else {
                Bukkit.getLogger().log(Level.SEVERE, "Unknown world " + worldAndFlag[0]);
            }
        }
    }

    @EventHandler
    public void playerInteractAtEntityEvent(PlayerInteractAtEntityEvent e) {
        if (e.getRightClicked() instanceof Player && worlds.containsKey(e.getPlayer().getWorld())) {
            // The hand check makes only the main-hand interaction count, not the off-hand one.
            if (e.getPlayer().isSneaking() && e.getHand() == EquipmentSlot.HAND) {
                if (swords.contains(e.getPlayer().getItemInHand().getType())) {

                    Player other = (Player) e.getRightClicked();
                    if (isInDuel(e.getPlayer()) || isInDuel(other)) {
                        return;
                    }
                    // The clicked player already asked this one, so this click accepts.
                    if (requestedDuel.containsKey(other) && requestedDuel.get(other) == e.getPlayer()) {

                        other.sendMessage(Config.COMMENCEDUELMESSAGE.getStrVal().replace("{player}", e.getPlayer().getName()));
                        e.getPlayer().sendMessage(Config.COMMENCEDUELMESSAGE.getStrVal().replace("{player}", other.getName()));

                        // Neither player is in inDuel during the warm-up; the entry is created
                        // only when the task runs, after the configured seconds times 20 ticks.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                // If either player went offline during the warm-up, the duel
                                // silently never starts.
                                if (other.isOnline() && e.getPlayer().isOnline()) {
                                    inDuel.put(other, e.getPlayer());
                                    requestedDuel.remove(e.getPlayer());
                                    requestedDuel.remove(other);
                                    other.sendMessage(Config.STARTDUEL.getStrVal());
                                    e.getPlayer().sendMessage(Config.STARTDUEL.getStrVal());
                                }
                            }
                        }.runTaskLater(this, Config.DUELSTARTTIME.getIntVal() * 20);

                    } else if (!requestedDuel.containsKey(e.getPlayer()) || requestedDuel.get(e.getPlayer()) != other) {

                        // A first request has no earlier timestamp, so it records one and goes
                        // ahead.
                        if (requestDuelCoolDown.get(e.getPlayer()) == null) {
                            requestDuelCoolDown.put(e.getPlayer(), System.currentTimeMillis());
                        } else {
                            // Blocks requests within 10,000 ms of the last request or duel end; a
                            // request at 0 s blocks one at 9 s but allows one at 11 s.
                            if (System.currentTimeMillis() - requestDuelCoolDown.get(e.getPlayer()) <= 10000) {
                                e.getPlayer().sendMessage(Config.DUELCOOLDOWNMESSAGE.getStrVal());
                                return;
                            }
                        }

                        requestedDuel.put(e.getPlayer(), other);
                        e.getPlayer().sendMessage(Config.REQUESTEDDUELMESSAGE.getStrVal());
                        other.sendMessage(Config.ASKFORDUELMESSAGE.getStrVal().replace("{player}", e.getPlayer().getName()));
                        // The timestamp is refreshed after a successful request, so the cooldown
                        // restarts from this request.
                        requestDuelCoolDown.put(e.getPlayer(), System.currentTimeMillis());
                    }
                }
            }
        }
    }

    @EventHandler
    public void entityDamageByEntityEvent(EntityDamageByEntityEvent e) {
        if (worlds.containsKey(e.getEntity().getWorld())) {
            // Only listed worlds whose flag is false get duel damage rules.
            if (!worlds.get(e.getEntity().getWorld())) {
                if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
                    Player attacker = (Player) e.getDamager();
                    Player attacked = (Player) e.getEntity();
                    // Damage between non-duelling players is cancelled unless the attacker is in
                    // creative mode.
                    if (isInDuel(attacked, attacker) || attacker.getGameMode() == GameMode.CREATIVE) {
                        if (isInDuel(attacked, attacker)) {
                            // A non-lethal hit between duel partners goes through. A lethal one is
                            // cancelled, and the attacker becomes the victor.
                            if (attacked.getHealth() - e.getDamage() <= 0) {
                                e.setCancelled(true);
                                endDuel(attacker, attacked);
                            }
                        }
                    } else {
                        e.setCancelled(true);
                    }
                } else if (e.getEntity() instanceof Player && e.getDamager() instanceof Arrow){
                    // An arrow from a player is cancelled unless it hit its own shooter or the
                    // shooter's duel partner; arrows from non-players pass.
                    Player attacked = (Player) e.getEntity();
                    Arrow arrow = (Arrow) e.getDamager();
                    if(arrow.getShooter() instanceof Player){
                        if(attacked != arrow.getShooter() && !isInDuel((Player) arrow.getShooter(), attacked)){
                            e.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void entityDamageEvent(EntityDamageEvent e) {
        if (worlds.containsKey(e.getEntity().getWorld())) {
            if (!worlds.get(e.getEntity().getWorld())) {
                if (e.getEntity() instanceof Player) {
                    Player p = (Player) e.getEntity();
                    if (isInDuel(p)) {
                        if (p.getHealth() - e.getDamage() <= 0) {
                            // Lethal damage is cancelled wherever endDuel rescues the loser (under
                            // 20 blocks of fall), and the duel ends below.
                            if (p.getFallDistance() < 20) {
                                e.setCancelled(true);
                            }

                            // endDuel modifies inDuel, so stop iterating once the duel is ended
                            for (Player o : inDuel.keySet()) {
                                // p as a key means its partner is the value; otherwise p is the
                                // value of o's entry.
                                if (o == p) {
                                    endDuel(inDuel.get(p), p);
                                    break;
                                } else if (inDuel.get(o) == p) {
                                    endDuel(o, p);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        if (isInDuel(p)) {
            // removeFromDuel returns the partner, who gets only this notice; no win or loss
            // messages are sent.
            removeFromDuel(p).sendMessage(ChatColor.GREEN + p.getName() + " left the duel.");
        }
        // Pending outgoing request and cooldown are discarded for the leaving player.
        requestedDuel.remove(p);
        requestDuelCoolDown.remove(p);
    }

    /**
     * Ends the duel and announces the result. Both players get a fresh cooldown timestamp, so
     * neither can send a request for 10 seconds.
     */
    public void endDuel(Player victor, Player loser) {
        // Below 20 blocks of fall the loser is saved: 100 ticks (5 s) of fire resistance, fire
        // cleared, health set to 1.5.
        if (loser.getFallDistance() < 20) {
            loser.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 100, 1), true);
            loser.setFireTicks(-20);
            loser.setHealth(1.5);
        }
        loser.sendMessage(Config.DUELLOSE.getStrVal());
        loser.playSound(loser.getLocation(), Sound.ITEM_TOTEM_USE, 1, 1);
        inDuel.remove(loser);
        requestDuelCoolDown.put(loser, System.currentTimeMillis());
        victor.sendMessage(Config.DUELWIN.getStrVal());
        victor.playSound(victor.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
        inDuel.remove(victor);
        requestDuelCoolDown.put(victor, System.currentTimeMillis());
        removeFromDuel(victor);
    }

    /**
     * containsValue scans every entry, so this is linear in the number of duels.
     */
    public boolean isInDuel(Player p) {
        return inDuel.containsKey(p) || inDuel.containsValue(p);
    }

    /**
     * Returns the partner of p and removes their shared entry, or null if p is not duelling.
     */
    public Player removeFromDuel(Player p) {
        if (isInDuel(p)) {
            if (inDuel.containsKey(p)) {
                return inDuel.remove(p);
            } else {
                for (Player o : inDuel.keySet()) {
                    if (inDuel.get(o) == p) {
                        inDuel.remove(o);
                        return o;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Order-independent: true when one and two share an entry, whichever of them is the key.
     */
    public boolean isInDuel(Player one, Player two) {
        if (inDuel.containsKey(one)) {
            return inDuel.get(one) == two;
        } else if (inDuel.containsKey(two)) {
            return inDuel.get(two) == one;
        }
        return false;
    }

}
