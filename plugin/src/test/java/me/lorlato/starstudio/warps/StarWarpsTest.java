/*
 * Tests the plugin end to end by starting a ConsoleServer in a temporary folder, loading the
 * plugin from target/classes, feeding it scripted console lines and checking the printed output.
 * Each test writes the plugin's files under plugins/StarWarps before a run, so the plugin starts
 * with those warps and settings. A second run in the same folder restarts the server on whatever
 * files the first run left, which is how saving is checked. The tick pause is 0, so wait lines
 * pass their ticks without real delay.
 */
package me.lorlato.starstudio.warps;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StarWarpsTest {
    /**
     * Warp spawn in world "world" at 10, 64, 0, with no yaw or pitch given.
     */
    private static final String SPAWN = "warps:\n  spawn: {world: world, x: 10, y: 64, z: 0}\n";

    @TempDir
    File folder;

    private Path file(String name) throws IOException {
        // The parent folder is created first, so a test can write a file before the plugin has
        // ever started.
        Path path = folder.toPath().resolve("plugins/StarWarps/" + name);
        Files.createDirectories(path.getParent());
        return path;
    }

    private void write(String name, String text) throws IOException {
        Files.writeString(file(name), text);
    }

    /** Runs the lines, then stop; a line "edit" runs the edit instead. */
    private String run(Runnable edit, String... lines) throws InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleServer server = new ConsoleServer(folder, new PrintStream(out, true, UTF_8), 0);
        server.load(new File("target/classes"));
        // The queue's poll is overridden so the script drives the server: an empty queue answers
        // stop, and an "edit" line runs the edit and then yields the following line.
        server.run(new LinkedBlockingQueue<>(List.of(lines)) {
            @Override
            public String poll(long timeout, TimeUnit unit) throws InterruptedException {
                String line = super.poll(timeout, unit);
                // ConsoleServer polls only when no wait is pending, and this answers stop as soon
                // as the lines run out. So ticks pass only during wait lines, and a countdown
                // still pending after the last line never completes.
                if (line == null) return "stop";
                if (!line.equals("edit")) return line;
                edit.run();
                // Recursing yields the next real line, so an edit placed last is followed by stop.
                return poll(timeout, unit);
            }
        });
        return out.toString(UTF_8);
    }

    private String run(String... lines) throws InterruptedException {
        // Only for scripts without an "edit" line, since the edit passed here is null.
        return run(null, lines);
    }

    @Test
    void startLoadsWarpsRegistersCommandsAndSkipsBrokenEntries() throws Exception {
        // Of four entries, only Spawn and shop are valid: nowhere has no world and bad has a
        // non-numeric x, so 2 warps should load.
        write("warps.yml", "warps:\n  Spawn: {world: world, x: 1, y: 64, z: 2.5}\n  shop: {world: world_nether, x: 0, y: 0, z: 0}\n"
                + "  nowhere: {x: 1, y: 2, z: 3}\n  bad: {world: world, x: one, y: 2, z: 3}\n");
        // SPAWN in upper case must still find the warp stored as Spawn. Both completions must list
        // shop and spawn: all warps for the empty argument of /warp, and both names for the prefix
        // s.
        String out = run("console /warpinfo SPAWN", "alice tab /warp ", "alice tab /delwarp s");
        assertTrue(out.contains("[INFO] [StarWarps] StarWarps enabled with 2 warps."), out);
        assertTrue(out.contains("Skipping warp nowhere: missing world."), out);
        assertTrue(out.contains("Skipping warp bad: invalid coordinates."), out);
        assertTrue(out.contains("[console] chat: Position: 1.00, 64.00, 2.50"), out);
        assertTrue(out.contains("[alice] tab: shop, spawn\n[alice] tab: shop, spawn"), out);
    }

    @Test
    void setWarpAnswersEachCaseAndSurvivesRestart() throws Exception {
        // alice is an operator and stands at 1.5, 70, -2 before setting the warp. Home is created
        // as home, so the second call is a duplicate. bob, not an operator, is refused, and the
        // console is not a player.
        String out = run("alice op", "alice move 1.5 70 -2", "alice /setwarp Home", "alice /setwarp home", "alice /setwarp b!d",
                "alice /setwarp", "bob /setwarp x", "console /setwarp x");
        assertTrue(out.contains("[alice] chat: Warp home created.\n[alice] chat: Warp home already exists.\n"
                + "[alice] chat: Warp names must match [A-Za-z0-9_-]{1,32}.\n[alice] chat: Usage: /setwarp <name>\n"
                + "[bob] chat: You do not have permission to do that.\n[console] chat: Only players can set warps."), out);
        // A fresh server in the same folder loading home at alice's position shows the warp was
        // written to warps.yml.
        out = run("console /warpinfo home");
        assertTrue(out.contains("enabled with 1 warps.") && out.contains("Position: 1.50, 70.00, -2.00"), out);
    }

    @Test
    void deleteWarpRemovesItFromFile() throws Exception {
        write("warps.yml", SPAWN);
        // SPAWN deletes spawn, so the second delete and the info lookup must both find nothing.
        String out = run("console /delwarp SPAWN", "console /delwarp spawn", "console /warpinfo spawn");
        assertTrue(out.contains("Warp spawn deleted.\n[console] chat: There is no warp spawn to delete.\n"
                + "[console] chat: Warp spawn not found."), out);
        assertFalse(Files.readString(file("warps.yml")).contains("spawn"));
    }

    @Test
    void warpCountsDownThenTeleportsWithSound() throws Exception {
        write("warps.yml", SPAWN + "  mars: {world: mars, x: 0, y: 0, z: 0}\n");
        // The countdown of 3 seconds ends at tick 60, one past wait 59. bob's warp in between
        // fails because ConsoleServer has no world mars, and wait 2 then lets alice's teleport
        // complete.
        String out = run("alice /warp spawn", "alice /warp spawn", "alice /warp nope", "wait 59", "bob /warp mars", "wait 2");
        assertTrue(out.contains("[alice] chat: Teleporting to spawn in 3...\n[alice] action bar: Teleporting to spawn in 3...\n"
                + "[alice] chat: You are already teleporting.\n[alice] chat: Warp nope not found.\n"), out);
        assertTrue(out.contains("in 1...\n[bob] chat: The world of warp mars is not loaded.\n[alice] teleport: world 10.00 64.00 0.00\n"
                + "[alice] chat: Teleported to spawn.\n[alice] sound: ENTITY_ENDERMAN_TELEPORT 1.0 1.0"), out);
    }

    @Test
    void bypassZeroCountdownAndInstantWorldTeleportAtOnce() throws Exception {
        write("warps.yml", SPAWN);
        // The instant world is given in upper case while bob stands in world_nether, yet the test
        // expects no countdown for him.
        write("config.yml", "teleport: {instant-world: WORLD_NETHER}\n");
        String out = run("alice perm starwarps.bypass.delay", "alice /warp spawn", "bob move 0 64 0 world_nether", "bob /warp spawn", "wait 1");
        // Rewritten between runs, so carol's run has countdown 0 and no instant world.
        write("config.yml", "teleport: {countdown-seconds: 0}\n");
        out += run("carol /warp spawn", "wait 1");
        assertFalse(out.contains("Teleporting"), out);
        // split yields one more part than there are matches, so 4 parts mean three teleports:
        // alice, bob and carol.
        assertEquals(3, out.split("Teleported to spawn").length - 1, out);
    }

    @Test
    void permissionPerWarpLimitsWarpTabAndMenu() throws Exception {
        write("warps.yml", SPAWN + "  shop: {world: world, x: 0, y: 0, z: 0}\n");
        write("config.yml", "permissions: {warp: vip.warp}\n");
        // permissions.warp renames the base node, so bob's per-warp node is vip.warp.spawn. The
        // last refusal answers /warps, whose node bob was never given.
        String out = run("bob /warp shop", "bob perm vip.warp.spawn", "bob tab /warp ", "bob /warp spawn", "bob /warps");
        assertTrue(out.contains("[bob] chat: You do not have permission to do that.\n[bob] tab: spawn\n"
                + "[bob] chat: Teleporting to spawn in 3...\n[bob] action bar: Teleporting to spawn in 3...\n"
                + "[bob] chat: You do not have permission to do that."), out);
    }

    @Test
    void reloadAppliesEditedFilesAndCancelsCountdowns() throws Exception {
        write("warps.yml", SPAWN);
        String out = run(() -> {
            try {
                write("config.yml", "warp-name-pattern: '[a-z]{1,3}'\n");
                write("warps.yml", SPAWN + "  shop: {world: world, x: 0, y: 0, z: 0}\n");
                Path messages = file("messages.yml");
                // Relies on the first start of this run having written messages.yml with this
                // exact created message.
                Files.writeString(messages, Files.readString(messages).replace("<green>Warp <name> created.", "Made <b><name></b>!"));
            } catch (IOException exception) {
                throw new IllegalStateException(exception);
            }
        }, "alice op", "alice /warp spawn", "edit", "alice /warpreload", "wait 70", "alice /setwarp abcd", "alice /warp <b>x", "alice /setwarp abc", "alice /warpinfo shop");
        assertTrue(out.contains("[alice] chat: StarWarps reloaded.\n[alice] chat: Warp names must match [a-z]{1,3}.\n"), out);
        // <b>x comes back literally because names are unparsed placeholders, while the <b> written
        // into the template formats the text and vanishes from the plain-text output.
        assertTrue(out.contains("[alice] chat: Warp <b>x not found.\n[alice] chat: Made abc!\n[alice] chat: Warp shop"), out);
        // wait 70 outlasts the 60-tick countdown, so no teleport line means the reload cancelled
        // it.
        assertFalse(out.contains("[alice] teleport"), out);
        write("config.yml", "warp-name-pattern: '['\n");
        // Made good_name! shows that the edited messages.yml carries over to a new run, and that a
        // pattern which does not compile did not block the name.
        out = run("alice op", "alice /setwarp Good_name");
        assertTrue(out.contains("Made good_name!"), out);
    }

    @Test
    void movingOrChangingWorldCancelsCountdownUnlessBypassed() throws Exception {
        write("warps.yml", SPAWN);
        // alice's move of 0.3 along x and z is about 0.42 blocks, under the 0.5 default, so her
        // countdown survives and her next /warp is refused. Her move to x 5 cancels it, bob's
        // change of world cancels his, and carol's bypass lets her teleport after wait 70.
        String out = run("alice /warp spawn", "bob /warp spawn", "carol perm starwarps.bypass.movement", "carol /warp spawn",
                "alice move 0.3 64 0.3", "alice /warp spawn", "alice move 5 64 0", "bob move 0 64 0 world_nether", "carol move 50 64 0", "wait 70");
        assertTrue(out.contains("[alice] chat: You are already teleporting.\n[alice] chat: Teleport cancelled because you moved.\n"
                + "[alice] action bar: Teleport cancelled because you moved.\n[bob] chat: Teleport cancelled"), out);
        assertFalse(out.contains("[alice] teleport") || out.contains("[bob] teleport"), out);
        assertTrue(out.contains("[carol] teleport"), out);
    }

    @Test
    void quittingDropsCountdown() throws Exception {
        write("warps.yml", SPAWN);
        String out = run("alice /warp spawn", "alice quit", "wait 70", "alice /warp spawn", "wait 61");
        assertFalse(out.contains("already teleporting"), out);
        // Exactly one teleport: the quit dropped the first countdown, and the second, from a new
        // player of the same name, finishes within 61 ticks.
        assertEquals(1, out.split("\\[alice\\] teleport").length - 1, out);
    }

    @Test
    void menuPagesAndTeleportsOnClick() throws Exception {
        StringBuilder warps = new StringBuilder("warps:\n");
        // 46 warps, w00 to w45, each at x equal to its number, so page 1 is full and page 2 holds
        // only w45.
        for (int i = 0; i < 46; i++) warps.append(String.format("  w%02d: {world: world, x: %d, y: 64, z: 0}%n", i, i));
        write("warps.yml", warps.toString());
        // Goes to page 2, back to page 1, then picks w03, whose teleport lands at x 3.
        String out = run("alice /warps", "alice click 53", "alice click 45", "alice click 3", "wait 61", "console /warps");
        assertTrue(out.contains("[alice] inventory: Warps - page 1\n[alice] slot 0: w00\n"), out);
        assertTrue(out.contains("[alice] slot 44: w44\n[alice] slot 53: Next page\n[alice] inventory: Warps - page 2\n"
                + "[alice] slot 0: w45\n[alice] slot 45: Previous page\n[alice] inventory: Warps - page 1\n"), out);
        assertTrue(out.contains("[alice] inventory: closed\n[alice] chat: Teleporting to w03 in 3..."), out);
        assertTrue(out.contains("[alice] teleport: world 3.00 64.00 0.00"), out);
        assertTrue(out.contains("[console] chat: Only players can open the warp menu."), out);
        // ConsoleServer prints took only for an uncancelled click, so its absence shows every menu
        // click was cancelled.
        assertFalse(out.contains("took"), out);
    }
}
