/*
 * Runs the mod end to end: a test may write a JSON config into its own temporary folder, then
 * starts a second JVM on net.fabricmc.loader.impl.Launcher with the test's class path in that
 * folder, waits for the "Initializing Shiny Boosters" line, types console lines, closes the input
 * and asserts on everything the process printed. Besides shinyboost, the typed lines include join,
 * leave, as, bossbar and spawn, plus the WAIT marker, which the test handles itself by pausing.
 * Two runs in one test share the folder, so files from the first run are there for the second. The
 * webhook tests point the config at a local HttpServer and read back the JSON it received.
 */
package com.github.obrarel.shinyboosters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.discord.WebhookReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the jobs through the stand-in server, started as its own JVM in a fresh working folder. */
class ShinyBoostersServerTest {
    /** A line that makes the test wait before it types the next one. */
    private static final String WAIT = "(wait 1.5 s)";

    /**
     * A fresh folder per test that serves as the server's working directory, so the relative
     * config paths resolve inside it; successive run calls in one test reuse it, which the
     * save-and-restore test relies on.
     */
    @TempDir
    Path dir;

    /**
     * Map.of throws on a null value, so callers pass "" for a blank setting; Gson escapes quotes
     * and line breaks, which lets the webhook test's message with both round-trip.
     */
    private void config(String webhookUrl, String mentionRoleId, String customWebhookMessage) throws IOException {
        // Files.writeString does not create parent folders, so this must come first; it does
        // nothing if they exist.
        Files.createDirectories(dir.resolve("config/shinyboosters"));
        Files.writeString(dir.resolve("config/shinyboosters/shinyboosters.json"), new Gson().toJson(Map.of(
                "webhookUrl", webhookUrl, "mentionRoleId", mentionRoleId, "customWebhookMessage", customWebhookMessage)));
    }

    /** Types the lines at the console, then ends its input, and returns all the server printed. */
    private String run(String... lines) throws Exception {
        // The output goes to a file so that the start-up loop and the final read can each re-read
        // everything printed so far.
        Path out = Files.createTempFile(dir, "out", ".txt");
        // Uses the test JVM's own java binary and class path so the mod and its libraries are
        // found; stdout.encoding=UTF-8 keeps § and ⏳ intact for Files.readString, which decodes
        // UTF-8, and the merged error stream means logged errors such as the webhook failure land
        // in the same file.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // The isAlive check ends the wait if the process exits before the banner, so a start-up
        // failure cannot spin this loop forever.
        while (server.isAlive() && !Files.readString(out).contains("Initializing Shiny Boosters")) {
            Thread.sleep(50); // timed lines count from the server's start, not the JVM's
        }
        // Closing this writer ends the server's input, which the waitFor below expects to make it
        // stop, so every line must be typed inside this block.
        try (Writer console = server.outputWriter(StandardCharsets.UTF_8)) {
            for (String line : lines) {
                // WAIT is never sent; two in a row give 3 s, enough for a 1 s booster to run out.
                if (line.equals(WAIT)) {
                    Thread.sleep(1500);
                } else {
                    console.write(line + "\n");
                    // Each line is flushed at once so the server receives it before the next
                    // pause; without it, buffered lines could all arrive together when the writer
                    // closes, and the pauses would separate nothing.
                    console.flush();
                }
            }
        }
        // Reading only after the process has exited means its output is complete; a server still
        // running after 60 s fails the test with this message.
        assertTrue(server.waitFor(60, TimeUnit.SECONDS), "server did not stop");
        return Files.readString(out);
    }

    /**
     * All three config values are empty strings here, unlike run() with no config file, which is
     * what firstStartWritesDefaultConfig uses.
     */
    private String runWithoutWebhook(String... lines) throws Exception {
        config("", "", "");
        return run(lines);
    }

    @Test
    void firstStartWritesDefaultConfig() throws Exception {
        // No lines are typed: the server starts, prints its banner, gets an immediate end of input
        // and stops, after which the config it wrote is read.
        run();
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("config/shinyboosters/shinyboosters.json"))).getAsJsonObject();
        assertEquals("https://discord.com/api/webhooks/PUT_HERE", config.get("webhookUrl").getAsString());
        assertEquals("", config.get("mentionRoleId").getAsString());
        assertEquals("Shiny Booster Activated!", config.get("customWebhookMessage").getAsString());
    }

    @Test
    void activationBroadcastsDefaultMessageAndRefusesBadMultipliers() throws Exception {
        // 0.5 fails the float argument's minimum of 1.0 and 9000 exceeds the 8192 limit, so only
        // the 2x activation may broadcast.
        String out = runWithoutWebhook("shinyboost 0.5 60", "shinyboost 9000 60", "shinyboost 2 60");
        assertTrue(out.contains("Float must not be less than 1.0, found 0.5"), out);
        assertTrue(out.contains("§cMultiplier §e9000.0x §cis too high! Maximum allowed is §e8192.0x"), out);
        assertTrue(out.contains("[Broadcast] §6§6Shiny Boost Active! §b2.0x §8(§7⏳ §e0 h 1 m 0 s§8)"), out);
        // The -1 limit keeps a trailing empty piece, so pieces minus one counts every
        // "[Broadcast]", even one at the very end: exactly one means the two refused commands
        // broadcast nothing.
        assertEquals(1, out.split("\\[Broadcast]", -1).length - 1, out);
    }

    @Test
    void activationWithCustomMessageFillsItsPlaceholders() throws Exception {
        // The message is the rest of the line, spaces included; 90 s fills %d and %d as 1 and 30,
        // and %.1f gets 2.0.
        String out = runWithoutWebhook("shinyboost 2 90 <b>Boost %.1fx for %dm %ds</b>");
        assertTrue(out.contains("[Broadcast] §6Boost 2.0x for 1m 30s"), out);
    }

    @Test
    void higherMultiplierPreemptsAndQueuedBoosterTakesOverOnExpiry() throws Exception {
        // The 3x booster pre-empts the 2x one, which is listed ahead of 1.5x. Shown chances are
        // 8192 divided by the active multiplier and then by each listed multiplier: with 3x
        // active, 8192/3/3 = 910.2, 8192/3/2 = 1365.3 and 8192/3/1.5 = 1820.4; after the 3 s of
        // WAITs the 1 s booster is gone, and with 2x active the values become 8192/2/2 = 2048.0
        // and 8192/2/1.5 = 2730.7.
        String out = runWithoutWebhook("shinyboost 2 60", "shinyboost 1.5 60", "shinyboost 3 1", "shinyboost info", WAIT, WAIT, "shinyboost info");
        assertTrue(out.contains("Active: 3.0x boost (1/910.2 chance) with 0h 0m 1s remaining\nQueued boosts:\n1. 2.0x (1/1365.3 chance) for 0h "), out);
        assertTrue(out.contains("\n2. 1.5x (1/1820.4 chance) for 0h 1m 0s\n"), out);
        // Only "0h 0m 5" is matched, so any 50 to 59 s left passes, whatever time elapsed.
        assertTrue(out.contains("Active: 2.0x boost (1/2048.0 chance) with 0h 0m 5"), out);
        assertTrue(out.contains("s remaining\nQueued boosts:\n1. 1.5x (1/2730.7 chance) for 0h 1m 0s\n"), out);
    }

    @Test
    void bossBarShowsActiveBoosterAndQueueUntilNoneIsLeft() throws Exception {
        // The four bossbar lines fall before any boost, right after the 3 s and 1 s activations,
        // 1.5 s later, and after 4.5 s more; 6 s in all exceeds 3 + 1, so the last shows the bar
        // hidden again.
        String out = runWithoutWebhook("bossbar", "shinyboost 2 3", "shinyboost 1.5 1", "bossbar", WAIT, "bossbar", WAIT, WAIT, WAIT, "bossbar");
        List<String> bars = out.lines().filter(line -> line.startsWith("Boss bar:")).toList();
        assertEquals("Boss bar: hidden", bars.get(0));
        assertEquals("Boss bar: §6Shiny Boost Active! §b2.0x §8(§7⏳ §e0 h 0 m 3 s§8) [100%] players: ", bars.get(1));
        // The percentage is matched as 0 to 99 because the exact value depends on timing;
        // "players:" is empty since nobody has joined.
        assertTrue(bars.get(2).matches("Boss bar: §6Shiny Boost Active! §b2.0x .* \\| Queue: 1.5x \\[[1-9]?[0-9]%] players: "), bars.get(2));
        assertEquals("Boss bar: hidden", bars.get(3));
    }

    @Test
    void infoShowsDefaultRateThenTheWovenRateOfTheActiveBoost() throws Exception {
        // 3725 s is 3600 + 120 + 5, shown as 1h 2m 5s; the exact match needs info to run within
        // that same second.
        String out = runWithoutWebhook("shinyboost info", "shinyboost 2 3725", "shinyboost info");
        assertTrue(out.contains("§6Current shiny rates:\nNo active boosts. Default rate: 1/8192.0\n"), out);
        assertTrue(out.contains("§6Current shiny rates:\nActive: 2.0x boost (1/2048.0 chance) with 1h 2m 5s remaining\n"), out);
    }

    @Test
    void resetRemovesActiveOrQueuedBoosterOrSaysNoneWasFound() throws Exception {
        // 3x is active with 2x and 1.5x queued; removing the queued 2x first means removing 3x
        // hands over to 1.5x, and 5x matches nothing.
        String out = runWithoutWebhook("shinyboost 3 60", "shinyboost 2 60", "shinyboost 1.5 60",
                "shinyboost reset 2", "shinyboost reset 3", "shinyboost reset 5", "shinyboost info", "shinyboost reset 1.5");
        // One contains check across all four lines proves they came out consecutively, nothing
        // printed between them.
        assertTrue(out.contains("[Broadcast] §6Removed queued 2.0x boost!\n"
                + "[Broadcast] §6Removed 3.0x boost. Next boost activated!\n"
                + "[Broadcast] §6No boost with multiplier 5.0x was found.\n"
                + "§6Current shiny rates:\nActive: 1.5x boost"), out);
        assertTrue(out.contains("[Broadcast] §6Removed 1.5x boost. No more boosts in queue."), out);
    }

    @Test
    void versionComesFromFabricModJson() throws Exception {
        assertTrue(runWithoutWebhook("shinyboost version").contains("§6Mod Version:§7 1.0.0"));
    }

    @Test
    void commandNeedsPermissionLevelTwo() throws Exception {
        // bob joins without op, alice with op; per the test's name the command needs permission
        // level two, and since the dispatcher skips nodes whose requirement fails, bob gets the
        // generic unknown-command reply, not a permission message.
        String out = runWithoutWebhook("join bob", "join alice op", "as bob shinyboost info", "as alice shinyboost info");
        assertTrue(out.contains("[To bob] Unknown or incomplete command"), out);
        assertTrue(out.contains("[To alice] §6Current shiny rates:"), out);
        assertFalse(out.contains("[To bob] §6Current"), out);
    }

    @Test
    void joiningPlayerIsToldTheBoostAndSeesTheBarUntilLeaving() throws Exception {
        // bob joined before the boost and so is never told of it; alice, joining during it, is,
        // and the bar's players follow join order until bob leaves.
        String out = runWithoutWebhook("join bob", "shinyboost 2 60", "join alice", "bossbar", "leave bob", "bossbar");
        assertFalse(out.contains("[To bob]"), out);
        assertTrue(out.contains("[To alice] §6Current shiny boost: §e2.0x"), out);
        assertTrue(out.contains("[100%] players: bob, alice\n"), out);
        assertTrue(out.contains("[100%] players: alice\n"), out);
    }

    @Test
    void shinyChanceIsScaledByTheEventHandlerAndTheMixin() throws Exception {
        // The spawn before the boost shows the unscaled 8192, and the activation broadcast comes
        // straight after it.
        String out = runWithoutWebhook("spawn", "shinyboost 2 60", "spawn");
        // 8192 halved by the woven getShinyRate(), then halved again by the event handler.
        assertTrue(out.contains("Shiny chance: 1 in 8192.0\n[Broadcast]"), out);
        assertTrue(out.contains("Shiny chance: 1 in 2048.0"), out);
    }

    @Test
    void boostersAreSavedOnStopAndRestoredOnNextStart() throws Exception {
        // Ending the first run's input stops the server, which writes shinyboosters.nbt; the
        // second run reuses that folder and config unchanged.
        runWithoutWebhook("shinyboost 2 60", "shinyboost 1.5 30");
        assertTrue(Files.exists(dir.resolve("config/shinyboosters.nbt")));
        String out = run("shinyboost info", "bossbar");
        assertTrue(out.contains("Active: 2.0x boost (1/2048.0 chance) with 0h 0m 5"), out);
        // The queued 1.5x booster still has its full 30 s, while the active one is matched only to
        // 50 to 59 s.
        assertTrue(out.contains("s remaining\nQueued boosts:\n1. 1.5x (1/2730.7 chance) for 0h 0m 30s\n"), out);
        assertTrue(out.contains("Boss bar: §6Shiny Boost Active! §b2.0x"), out);
    }

    @Test
    void eachActivationPostsTheEmbedToTheWebhook() throws Exception {
        // The receiver's handler runs on the HttpServer's threads while the test thread reads the
        // list, hence a thread-safe list.
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer receiver = WebhookReceiver.start(0, posts::add);
        try {
            // Role 42 should become the "<@&42>" mention, and the message's quote, line break and
            // percent sign test that the embed carries it unchanged.
            config("http://127.0.0.1:" + receiver.getAddress().getPort() + "/api/webhooks/test", "42", "Say \"hi\"\n100% shiny");
            run("shinyboost 2 90", "shinyboost 1.5 60");
        } finally {
            // Stopped in finally so the port is released even if run fails.
            receiver.stop(0);
        }
        assertEquals(2, posts.size(), posts.toString());
        assertTrue(posts.getFirst().startsWith("POST /api/webhooks/test\n"), posts.getFirst());
        // The body follows the first line break; the substring keeps that break, which the JSON
        // parser skips as whitespace.
        JsonObject body = JsonParser.parseString(posts.getFirst().substring(posts.getFirst().indexOf('\n'))).getAsJsonObject();
        assertEquals("<@&42>", body.get("content").getAsString());
        JsonArray fields = body.getAsJsonArray("embeds").get(0).getAsJsonObject().getAsJsonArray("fields");
        assertEquals("2.0x", fields.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("0h 1m 30s", fields.get(1).getAsJsonObject().get("value").getAsString());
        assertEquals("Say \"hi\"\n100% shiny", fields.get(2).getAsJsonObject().get("value").getAsString());
        // The second post comes from the queued 1.5x activation; the raw match needs a space after
        // the colon, as in the body being sent.
        assertTrue(posts.get(1).contains("\"value\": \"1.5x\""), posts.get(1));
    }

    @Test
    void webhookFailureIsOnlyLogged() throws Exception {
        // Binding port 0 and closing the socket right away yields a port where nothing listens, so
        // the webhook connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        config("http://127.0.0.1:" + closedPort + "/api/webhooks/test", "", "");
        String out = run("shinyboost 2 60");
        assertTrue(out.contains("Error while sending webhook"), out);
        // The broadcast still appears after the logged error, so a failed post does not stop the
        // activation.
        assertTrue(out.contains("[Broadcast] §6§6Shiny Boost Active! §b2.0x"), out);
    }
}
