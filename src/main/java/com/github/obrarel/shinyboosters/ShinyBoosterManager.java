/*
 * Runs the server-wide booster state: one active booster, a queue kept in descending multiplier
 * order, a shared boss bar, and a save file that mirrors this state. The boss bar shows the active
 * booster's message, its time left and the queued multipliers. tick must be called once per game
 * tick; it counts the active booster down, saves every 6000 ticks and, on expiry, promotes the
 * head of the queue or hides the bar. activateBooster and removeBooster change the state, refresh
 * the bar and save at once. The single instance is created on first use, and its constructor
 * restores the saved state.
 */
package com.github.obrarel.shinyboosters;

import com.cobblemon.mod.common.Cobblemon;
import com.github.obrarel.shinyboosters.utils.CustomColorParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3213;
import net.minecraft.class_3222;

public class ShinyBoosterManager {
    /**
     * The first call builds the instance, which also reads the save file.
     */
    public static ShinyBoosterManager getInstance() {
        if (instance == null) {
            instance = new ShinyBoosterManager();
        }
        return instance;
    }

    private ShinyBooster activeBooster;
    private static ShinyBoosterManager instance;

    /**
     * Kept highest multiplier first by re-sorting after each add, so poll takes the strongest
     * waiting booster; List.sort is stable, so equal multipliers keep their arrival order.
     */
    private final LinkedList<ShinyBooster> queuedBoosters = new LinkedList<>();
    private final class_3213 bossBar;
    /**
     * Only the keys matter: the map records which player UUIDs were already added to the bar.
     */
    private final ConcurrentHashMap<UUID, Boolean> trackedPlayers = new ConcurrentHashMap<>();
    /**
     * Tick count that the bar's progress is measured against. A promoted booster sets it to its
     * own remaining ticks, so it starts with a full bar; a restored booster reuses the saved
     * value.
     */
    private int initialDuration;
    private final File saveFile = new File("config/shinyboosters.nbt");
    private int autosaveCounter = 0;
    private static final int AUTOSAVE_INTERVAL = 6000; // 5 minutes (20 ticks/sec * 60 sec * 5)

    private ShinyBoosterManager() {
        this.bossBar = new class_3213(
                class_2561.method_43470("").method_27692(class_124.field_1065),
                class_1259.class_1260.field_5783,
                class_1259.class_1261.field_5795
        );
        // The bar starts with the same setting hideBossBar applies, and loadData changes it only
        // when it restores an unexpired active booster.
        this.bossBar.method_14091(false);
        loadData();
    }

    public void tick() {
        if (activeBooster != null) {
            // Autosave every 5 minutes
            autosaveCounter++;
            // The counter only advances while a booster is active, so idle ticks do not count
            // toward the next autosave.
            if (autosaveCounter >= AUTOSAVE_INTERVAL) {
                saveData();
                ShinyBoosters.LOGGER.info("Auto-saved shiny booster data");
                autosaveCounter = 0;
            }
            activeBooster.tick();
            if (activeBooster.isExpired()) {
                // activateNextBooster refreshes the bar and saves by itself, so the update below
                // runs only for a booster still counting down.
                if (!queuedBoosters.isEmpty()) {
                    activateNextBooster();
                } else {
                    activeBooster = null;
                    initialDuration = 0;
                    hideBossBar();
                    saveData();
                }
            } else {
                updateBossBar();
            }
        }
    }

    public void activateBooster(float multiplier, int durationTicks, String message) {
        if (activeBooster != null) {
            // Only a strictly higher multiplier takes over, and the displaced booster goes to the
            // queue with the ticks it had left; for example, a 2x with 1000 ticks left and a new
            // 3x for 6000 ticks leave 3x active and 2x queued for 1000 ticks. An equal or lower
            // multiplier waits, and its full duration starts only when it is promoted.
            if (multiplier > activeBooster.getMultiplier()) {
                // Current booster has lower multiplier; move it to the queue
                queuedBoosters.add(activeBooster);
                queuedBoosters.sort(Comparator.comparing(ShinyBooster::getMultiplier).reversed());
                activeBooster = new ShinyBooster(multiplier, durationTicks, message);
                initialDuration = durationTicks;
                updateBossBar();
                saveData();
            } else {
                // Queue the new booster
                queuedBoosters.add(new ShinyBooster(multiplier, durationTicks, message));
                queuedBoosters.sort(Comparator.comparing(ShinyBooster::getMultiplier).reversed());
                saveData();
            }
        } else {
            // With nothing active, the bar is set back with true, the reverse of what hideBossBar
            // does.
            activeBooster = new ShinyBooster(multiplier, durationTicks, message);
            initialDuration = durationTicks;
            bossBar.method_14091(true);
            updateBossBar();
            saveData();
        }


        //Send webhook with formatting:
        String webhookUrl = BoosterConfig.getWebhookUrl();
        // The webhook is sent on every call, including for a booster that was only queued, and it
        // reports the requested duration. Only an empty URL skips it.
        if (webhookUrl != null && !webhookUrl.isEmpty()) {
            DiscordWebhookSender.sendBoosterActivated(
                    webhookUrl,
                    multiplier,
                    durationTicks
            );
        }

    }

    public String removeBooster(float multiplier) {
        // Multipliers match within 0.01 to absorb float rounding, and the active booster is
        // checked before the queue. Removing it promotes the head of the queue without a new sort,
        // since the queue is already in order; for example, removing 2.0 with 1.5 queued makes 1.5
        // active, with its stored ticks as the new full bar.
        if (activeBooster != null && Math.abs(activeBooster.getMultiplier() - multiplier) < 0.01f) {
            if (!queuedBoosters.isEmpty()) {
                activeBooster = queuedBoosters.poll(); // Uses LinkedList.poll()
                initialDuration = activeBooster.getRemainingTicks();
                updateBossBar();
                saveData();
                return String.format("Removed %.1fx boost. Next boost activated!", multiplier);
            } else {
                activeBooster = null;
                initialDuration = 0;
                hideBossBar();
                saveData();
                return String.format("Removed %.1fx boost. No more boosts in queue.", multiplier);
            }
        }

        // Only the first match in queue order is removed, even when several boosters share the
        // multiplier; the bar refresh then drops it from the queue list.
        Iterator<ShinyBooster> iterator = queuedBoosters.iterator();
        while (iterator.hasNext()) {
            ShinyBooster booster = iterator.next();
            if (Math.abs(booster.getMultiplier() - multiplier) < 0.01f) {
                iterator.remove();
                updateBossBar();
                saveData();
                return String.format("Removed queued %.1fx boost!", multiplier);
            }
        }

        return String.format("No boost with multiplier %.1fx was found.", multiplier);
    }


    public void addPlayer(class_3222 player) {
        // putIfAbsent returns null only for a new UUID, so a player is added to the bar once,
        // however often this runs.
        if (trackedPlayers.putIfAbsent(player.method_5667(), true) == null) {
            bossBar.method_14088(player);
        }
    }

    public void removePlayer(class_3222 player) {
        // The UUID is removed only when it maps to true, but the player is taken off the bar in
        // every case.
        trackedPlayers.remove(player.method_5667(), true);
        bossBar.method_14089(player);
    }

    public float getCurrentMultiplier() {
        return activeBooster != null ? activeBooster.getMultiplier() : 1.0f;
    }

    public String getBoosterInfo() {
        float baseRate = Cobblemon.config.getShinyRate();
        StringBuilder info = new StringBuilder("Current shiny rates:\n");

        if (activeBooster != null) {
            // The chance is shown as one in the base rate divided by the multiplier; with a base
            // of 8192 and a 2x boost, the line reads 1/4096.0.
            float currentRate = baseRate / activeBooster.getMultiplier();
            int secTot = activeBooster.getRemainingTicks() / 20;
            int h = secTot / 3600;
            int m = (secTot / 60) % 60;
            int s = secTot % 60;
            info.append(String.format("Active: %.1fx boost (1/%.1f chance)", activeBooster.getMultiplier(),currentRate))
                    .append(String.format(" with %dh %dm %ds remaining", h, m, s));
            if (!queuedBoosters.isEmpty()) {
                info.append("\nQueued boosts:\n");
                int pos = 1;
                for (ShinyBooster booster : queuedBoosters) {
                    float rate = baseRate / booster.getMultiplier();
                    int t = booster.getRemainingTicks() / 20;
                    int hh = t / 3600;
                    int mm = (t / 60) % 60;
                    int ss = t % 60;
                    // A queued time is that booster's stored remaining ticks, which only run down
                    // once it is active; every queued line ends with a newline.
                    info.append(String.format("%d. %.1fx (1/%.1f chance) for %dh %dm %ds\n", pos++, booster.getMultiplier(), rate, hh, mm, ss));
                }
            }
        } else {
            info.append(String.format("No active boosts. Default rate: 1/%.1f", baseRate));
            if (!queuedBoosters.isEmpty()) {
                info.append("\nQueued boosts:\n");
                int pos = 1;
                for (ShinyBooster booster : queuedBoosters) {
                    float rate = baseRate / booster.getMultiplier();
                    int t = booster.getRemainingTicks() / 20;
                    int hh = t / 3600;
                    int mm = (t / 60) % 60;
                    int ss = t % 60;
                    info.append(String.format("%d. %.1fx (1/%.1f chance) for %dh %dm %ds\n", pos++, booster.getMultiplier(), rate, hh, mm, ss));
                }
            }
        }

        return info.toString();
    }

    private void activateNextBooster() {
        if (!queuedBoosters.isEmpty()) {
            // Sorting again before poll puts the strongest booster first, including a queue read
            // back from disk in its saved order.
            queuedBoosters.sort(Comparator.comparing(ShinyBooster::getMultiplier).reversed());
            activeBooster = queuedBoosters.poll();
            assert activeBooster != null;
            initialDuration = activeBooster.getRemainingTicks();
            bossBar.method_14091(true);
            updateBossBar();
            saveData();
        }
    }

    private void hideBossBar() {
        bossBar.method_14091(false);
    }

    /**
     *  Chooses the format arguments by the number of “%d” specifiers in the message:
     *  1) none: (multiplier)
     *  2) one: (multiplier, all the seconds)
     *  3) two: (multiplier, all the minutes, seconds)
     *  4) three or more: (multiplier, hours, minutes, seconds)
     */
    private String formatMessageSmart(String raw, float mult, int h, int m, int s) {
        // Count how many “%” + “d” pairs are in the string
        int dCount = 0;
        // The scan stops one short of the end because each test also reads the next character. On
        // %% the index skips the second %, so a literal percent followed by d, as in %%d, is not
        // counted.
        for (int i = 0; i < raw.length() - 1; i++) {
            if (raw.charAt(i) == '%' && raw.charAt(i + 1) == 'd') dCount++;
            // Skip “%%” (an escaped percent) so we don’t misinterpret it
            if (raw.charAt(i) == '%' && raw.charAt(i + 1) == '%') i++;
        }

        // The multiplier is always the first argument, so the template's first specifier must take
        // a float such as %.1f; a template that opens with %d throws and gets the fallback text.
        Object[] args;
        switch (dCount) {
            case 0:
                // No “%d” at all, just format the multiplier
                args = new Object[]{mult};
                break;
            // For 1h 3m 5s this passes 3785 seconds.
            case 1:
                // Only one “%d” in the text → assume (multiplier, seconds)
                args = new Object[]{mult, h * 3600 + m * 60 + s};
                break;
            // For 1h 3m 5s this passes 63 minutes and 5 seconds.
            case 2:
                // Two “%d” → assume (multiplier, minutes, seconds)
                args = new Object[]{mult, h * 60 + m, s};
                break;
            default:
                // Three or more “%d” → assume (multiplier, hours, minutes, seconds)
                args = new Object[]{mult, h, m, s};
                break;
        }

        try {
            // This will apply String.format(raw, args) under the hood, filling every %d in order
            return String.format(raw, args);
        } catch (Exception e) {
            // If something goes wrong (mismatched placeholders?), default to only multiplier
            return String.format("Shiny Boost: %.1fx", mult);
        }
    }
    private void updateBossBar() {
        if (activeBooster == null) return;

        // Compute hours:min:sec.
        int rem = activeBooster.getRemainingTicks() / 20;
        // Remaining ticks become whole seconds, split into minutes within the hour and leftover
        // seconds, with hours keeping the rest; 3785 seconds read as 1h 3m 5s.
        int min = (rem / 60) % 60;
        int sec = rem % 60;
        int hours = rem / 3600;

        // Grab the raw template
        String rawMessage = activeBooster.getMessage();

        // Smartly choose how many args to pass into String.format()
        String formattedStr = formatMessageSmart(rawMessage, activeBooster.getMultiplier(), hours, min, sec);

        // Parse color and formatting codes.
        // Note: We start with an empty style so default text is unstyled.
        class_2561 coloredText = CustomColorParser.processAllFormats(formattedStr, class_2583.field_24360);
        // Builds text such as " | Queue: 3.0x → 1.5x" in queue order, and stays empty when nothing
        // waits.
        StringBuilder queueText = new StringBuilder();
        if (!queuedBoosters.isEmpty()) {
            queueText.append(" | Queue: ");
            Iterator<ShinyBooster> it = queuedBoosters.iterator();
            while (it.hasNext()) {
                ShinyBooster b = it.next();
                queueText.append(String.format("%.1fx", b.getMultiplier()));
                if (it.hasNext()) queueText.append(" → ");
            }
        }

        // Build a single composite text: [ coloredText ] + [ queue ]
        class_2561 composite = class_2561.method_43470("")
                .method_10852(coloredText)
                .method_10852(
                        class_2561.method_43470(queueText.toString())
                                .method_27692(class_124.field_1065)
                );

        // Push to BossBar
        bossBar.method_5413(composite);
        // Progress is the share of initialDuration still left; for example, 3000 of 6000 ticks
        // gives 0.5.
        bossBar.method_5408((float) activeBooster.getRemainingTicks() / initialDuration);
    }


    /**
     * Writes the full state each time and replaces the file. The active booster and
     * initialDuration are written only when a booster is active; the queue is always written, as
     * an empty list when nothing waits.
     */
    void saveData() {
        try {
            class_2487 root = new class_2487();

            // Save active booster
            if (activeBooster != null) {
                class_2487 activeNbt = new class_2487();
                activeBooster.writeToNbt(activeNbt);
                root.method_10566("activeBooster", activeNbt);
                root.method_10569("initialDuration", initialDuration);
            }

            // Save queued boosters
            class_2499 queueNbt = new class_2499();
            for (ShinyBooster booster : queuedBoosters) {
                class_2487 boosterNbt = new class_2487();
                booster.writeToNbt(boosterNbt);
                queueNbt.add(boosterNbt);
            }
            root.method_10566("queuedBoosters", queueNbt);

            // Ensure directory exists
            File parentDir = saveFile.getParentFile();
            if (!parentDir.exists()) {
                // A failed mkdirs is only logged and the write is still attempted; a failure of
                // that write is caught below.
                if (!parentDir.mkdirs()) {
                    ShinyBoosters.LOGGER.error("Failed to create directory: {}", parentDir.getAbsolutePath());
                }
            }

            // Write to file
            try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                class_2507.method_10634(root, fos);
            }
        } catch (Exception e) {
            ShinyBoosters.LOGGER.error("Failed to save shiny booster data", e);
        }
    }

    private void loadData() {
        if (!saveFile.exists()) return;

        try (FileInputStream fis = new FileInputStream(saveFile)) {
            class_2487 root = class_2507.method_10629(fis, class_2505.method_53898());
            if (root == null) return;

            if (root.method_10545("activeBooster")) {
                class_2487 boosterNbt = root.method_10562("activeBooster");
                activeBooster = ShinyBooster.fromNbt(boosterNbt);
                // Reusing the saved initialDuration lets the bar resume at the fraction it showed
                // before.
                initialDuration = root.method_10550("initialDuration");

                if (!activeBooster.isExpired()) {
                    bossBar.method_14091(true);
                    // The bar is refreshed before the queue is read back, so its queue list
                    // appears on the next tick's refresh.
                    updateBossBar();
                } else {
                    activeBooster = null;
                    initialDuration = 0;
                }
            }

            class_2499 queueList = root.method_10554("queuedBoosters", 10);
            // Expired queued entries are dropped, and the rest keep their saved order until
            // activateNextBooster sorts them again before a promotion.
            queuedBoosters.clear();

            for (int i = 0; i < queueList.size(); i++) {
                class_2487 boosterTag = queueList.method_10602(i);
                ShinyBooster booster = ShinyBooster.fromNbt(boosterTag);
                if (!booster.isExpired()) {
                    queuedBoosters.add(booster);
                }
            }

        } catch (Exception e) {
            ShinyBoosters.LOGGER.error("Failed to load shiny booster data", e);
        }
    }

}
