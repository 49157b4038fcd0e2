package net.minecraft.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

/**
 * Stand-in for Minecraft's dedicated server: registers commands, starts, ticks 20 times a second and runs
 * console lines (standard input) between ticks. Besides commands the console takes: join NAME [op],
 * leave NAME, as NAME COMMAND, spawn, bossbar and stop.
 */
public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, class_3222> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();

    /** getPlayerManager() */
    public class_3324 method_3760() {
        return playerManager;
    }

    /**
     * Minecraft's MinecraftServer is abstract and is started from a separate Main class, but this
     * stub is itself the entry point.
     */
    public static void main(String[] args) throws InterruptedException {
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line.trim());
            } catch (IOException e) {
                e.printStackTrace();
            }
            console.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        new MinecraftServer().run(console);
    }

    private void run(BlockingQueue<String> console) throws InterruptedException {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        while (true) {
            // Only the start-of-tick event fires here, while Minecraft also raises Fabric's
            // END_SERVER_TICK after each tick, which this stub never invokes.
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
            for (String line; (line = console.poll()) != null; ) {
                if (line.equals("stop")) {
                    ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
                    return;
                }
                runConsoleLine(line);
            }
            // A flat 50 ms pause follows each tick's work, so ticks fall below 20 a second when
            // that work takes time, unlike Minecraft, which schedules each tick against a target
            // time.
            Thread.sleep(50);
        }
    }

    private void runConsoleLine(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(words[1]);
                players.put(player.name, player);
                if (words.length > 2 && words[2].equals("op")) ops.add(player.name);
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() {}, this);
            }
            case "leave" -> {
                class_3222 player = players.remove(words[1]);
                ops.remove(words[1]);
                if (player != null) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
            }
            case "as" -> {
                class_3222 player = players.get(words[1]);
                if (player == null) System.out.println("No player " + words[1]);
                else execute(words[2], new class_2168(this, ops.contains(player.name) ? 4 : 0, player));
            }
            case "spawn" -> {
                ShinyChanceCalculationEvent event = new ShinyChanceCalculationEvent(Cobblemon.config.getShinyRate());
                CobblemonEvents.SHINY_CHANCE_CALCULATION.post(event);
                System.out.println("Shiny chance: 1 in " + event.calculate());
            }
            case "bossbar" -> System.out.println("Boss bar: " + class_3213.ALL.stream()
                    .map(class_3213::describe).filter(Objects::nonNull).findFirst().orElse("hidden"));
            default -> execute(line, new class_2168(this, 4, null));
        }
    }

    private void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getRawMessage().getString()));
        }
    }
}
