/*
 * Runs the Duels plug-in end to end: each test feeds a script of player actions to
 * StandInServer.run and checks the text printed to standard output. In that output a line a player
 * receives starts with [name], and a log record starts with its level. Scripts are built from
 * shared fragments, and the expected outputs reuse shared message blocks. Within one test, later
 * runs reuse the same plugins folder, so writing a config with configure before a run changes what
 * that run reads.
 */
package me.Math0424.Duels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the plug-in on the stand-in server, types player actions and reads what players receive.
 */
class DuelsTest {
    /**
     * Two players in the default world, each sneaking with a weapon in the main hand, which is the
     * state every challenge in these tests starts from.
     */
    static final String ARMED = "join A\njoin B\nhold A IRON_SWORD\nhold B WOODEN_AXE\nsneak A true\nsneak B true\n";
    /**
     * A challenges, B clicks back, then 200 ticks pass; the warm-up test shows Fight! arrives at
     * tick 200 and not at 199.
     */
    static final String DUEL = ARMED + "click A B\nclick B A\nwait 200\n";
    /**
     * What A and then B receive when A's click on B becomes a challenge.
     */
    static final String REQUESTED = "[A] §cYou insulted their mother! we will see if they wish to duel\n[B] §6A§2 insulted your mother! do you wish to duel?\n";
    /**
     * What a duel won by A prints: the loser B's message and sound come before A's.
     */
    static final String ENDED = "[B] §cYou lost the duel!\n[B] sound ITEM_TOTEM_USE\n[A] §2You won duel!\n[A] sound ENTITY_PLAYER_LEVELUP\n";

    /**
     * JUnit makes a new folder for each test method, so every test starts with no config on disk.
     */
    @TempDir
    File plugins;

    /**
     * Each call starts a fresh server, and System.out is restored in finally even when the run
     * throws. The stream uses UTF-8 and is decoded with UTF-8, so the section signs in messages
     * compare intact.
     */
    String run(String actions) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            StandInServer.run(plugins, new BufferedReader(new StringReader(actions)));
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    File config() {
        return new File(plugins, "Duels/config.yml");
    }

    /**
     * The Duels folder is created first because no run may yet have made it, and writeString would
     * fail without it.
     */
    void configure(String yaml) throws Exception {
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), yaml);
    }

    @Test
    void firstStartWritesTheBundledConfig() throws Exception {
        // An empty script prints nothing at all. The written config must then equal the bundled
        // /config.yml text exactly.
        assertEquals("", run(""));
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8), Files.readString(config().toPath()));
    }

    @Test
    void sneakingArmedClickChallenges() throws Exception {
        assertEquals(REQUESTED, run(ARMED + "click A B\n"));
    }

    @Test
    void acceptStartsTheDuelAfterTheWarmUp() throws Exception {
        // The hits at tick 199 and tick 200 bracket the warm-up. The first is cancelled and health
        // stays 20.0; the one after Fight! lands and takes health to 19.0.
        String out = run(ARMED + "click A B\nclick B A\nwait 199\nhit A B 1\nwait 1\nhit A B 1\n");
        assertTrue(out.contains("[A] §2You and §6B§2 will commence") && out.contains("[B] §2You and §6A§2 will commence"));
        assertTrue(out.endsWith("seconds\n[B] damage cancelled, health 20.0, fire ticks 0\n[A] §c§l§nFight!\n[B] §c§l§nFight!\n[B] damaged, health 19.0, fire ticks 0\n"));
    }

    @Test
    void guardLetsThroughOnlyDuelCreativeSelfAndNonPlayerDamage() throws Exception {
        // Each blow has its own size, so the final health tells which went through.
        String out = run(DUEL + "join C\nhit C A 1\ngamemode C CREATIVE\nhit C A 1\nshoot C A 1\nshoot B A 2\nshoot A A 3\nshoot skeleton A 4\n");
        // Health 10.0 means ten points got through: the 2, 3 and 4 plus only one of the two size-1
        // blows from C.
        assertTrue(out.endsWith("[A] damaged, health 10.0, fire ticks 0\n"));
        // With this config, a hit of 5 between players who are not duelling lands, leaving 20 - 5
        // = 15.0.
        configure("worlds: [world:true]\n");
        assertTrue(run("join A\njoin B\nhit A B 5\n").endsWith("[B] damaged, health 15.0, fire ticks 0\n"));
    }

    @Test
    void lethalHitWinsTheDuel() throws Exception {
        // The first cancelled line is the 30-point blow itself, printed after the plug-in's
        // messages. Health 1.5 and fire ticks -20 are set by the plug-in, and the later 1-point
        // hit is also cancelled. B's click on A then meets the cooldown.
        assertTrue(run(DUEL + "hit A B 30\nhit A B 1\nclick B A\n").endsWith("[B] effect PotionEffect[type=FIRE_RESISTANCE, duration=100, amplifier=1]\n"
                + ENDED
                + "[B] damage cancelled, health 1.5, fire ticks -20\n[B] damage cancelled, health 1.5, fire ticks -20\n"
                + "[B] §cPlease wait before insulting another person's mother!\n"));
    }

    @Test
    void lethalOtherDamageEndsTheDuelForTheOpponentAndIsRescued() throws Exception {
        // Damage from no entity ends the duel the same way: B's lethal 30 is cancelled and health
        // is left at 1.5.
        assertTrue(run(DUEL + "damage B 30\n").endsWith(ENDED + "[B] damage cancelled, health 1.5, fire ticks -20\n"));
    }

    @Test
    void fallsDecideTheRescue() throws Exception {
        // At a fall distance of 19, lethal damage is still cancelled at 1.5. At 20 the duel still
        // ends, but the hit is cancelled with health left at 20.0 and fire ticks at 0.
        assertTrue(run(DUEL + "fall B 19\ndamage B 30\n").endsWith("[B] damage cancelled, health 1.5, fire ticks -20\n"));
        assertTrue(run(DUEL + "fall B 20\nhit A B 30\n").endsWith("Fight!\n" + ENDED + "[B] damage cancelled, health 20.0, fire ticks 0\n"));
    }

    @Test
    void quittingDuellistLeavesTheDuel() throws Exception {
        // Once A quits, B is told, and lethal damage is no longer cancelled, so health drops to
        // 0.0.
        assertTrue(run(DUEL + "quit A\ndamage B 30\n").endsWith("[B] §aA left the duel.\n[B] damaged, health 0.0, fire ticks 0\n"));
    }

    @Test
    void editedConfigChangesWhatPlayersSee() throws Exception {
        // DuelStart is missing and mars is not a world of the server, so both are logged as
        // SEVERE. A DuelWarmUpTime of 1 brings Fight! within a 20-tick wait.
        configure("AskDuel: '&1{player} dares you'\nDuelWarmUpTime: 1\nworlds: [world:false, mars:false]\n");
        String out = run(ARMED + "click A B\nclick B A\nwait 20\n");
        assertTrue(out.contains("SEVERE: Missing config option 'DuelStart' setting to default option: &c&l&nFight!\n"));
        assertTrue(out.contains("SEVERE: Unknown world mars\n[A] §cYou insulted their mother! we will see if they wish to duel\n[B] §1A dares you\n"));
        assertTrue(out.endsWith("[A] §c§l§nFight!\n[B] §c§l§nFight!\n"));
    }

    @Test
    void challengeIsRefusedWithoutSneakingWeaponMainHandListedWorldCooldownOrFreePlayers() throws Exception {
        // Only A's click after sneaking makes a challenge. The earlier clicks lack sneaking (A) or
        // a weapon (B), or are made in world_nether (C), and A's click on D then meets the
        // cooldown.
        assertEquals(REQUESTED + "[A] §cPlease wait before insulting another person's mother!\n",
                run("join A\njoin B\njoin C world_nether\njoin D world_nether\nhold A IRON_SWORD\nhold C IRON_SWORD\nsneak B true\nsneak C true\n"
                        + "click A B\nclick B A\nclick C D\nsneak A true\nclick A B\nclick A D\n"));
        // C meets every other condition but clicks A, who is already duelling, so C receives
        // nothing.
        assertFalse(run(DUEL + "join C\nhold C IRON_SWORD\nsneak C true\nclick C A\n").contains("[C]"));
    }

    @Test
    void warmUpEndsWithoutADuelWhenAPlayerLeft() throws Exception {
        // B quits during the warm-up, so when the 200 ticks pass no Fight! is sent to anyone.
        assertFalse(run(ARMED + "click A B\nclick B A\nquit B\nwait 200\n").contains("Fight"));
    }
}
