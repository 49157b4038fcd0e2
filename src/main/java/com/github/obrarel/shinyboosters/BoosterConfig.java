/*
 * Keeps the mod's settings in a JSON file read and written with Gson: load fills a shared static
 * settings object from the file, or writes the defaults out when the file is absent, and save
 * writes the current object back. The getters read that shared object and never return null, so
 * callers only need to test for empty strings.
 */
package com.github.obrarel.shinyboosters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class BoosterConfig {
    private static final File CONFIG_FILE = new File("config/shinyboosters/shinyboosters.json");

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Any key missing from the file keeps its default here, because Gson builds the object through
     * its no-argument constructor before filling in the keys it finds.
     */
    private static class ConfigData {
        // JSON keys; loaded from file
        public String webhookUrl = "https://discord.com/api/webhooks/PUT_HERE";
        public String mentionRoleId = "";
        public String customWebhookMessage = "Shiny Booster Activated!";
    }

    private static ConfigData configData = new ConfigData();

    public static void load() {
        try {
            // A first run writes the defaults so there is a file to edit, and the in-memory values
            // stay the defaults.
            if (!CONFIG_FILE.exists()) {
                save();
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                // An empty file yields null; keep the current settings then
                if (loaded != null) {
                    configData = loaded;
                }
            }
        } catch (Exception e) {
            // A read or parse failure is only logged, and the previous settings stay in use.
            ShinyBoosters.LOGGER.error("Failed to load shinyboosters.json config", e);
        }
    }

    public static void save() {
        try {
            File dir = CONFIG_FILE.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is overwritten in full each time.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
                GSON.toJson(configData, writer);
            }
        } catch (Exception e) {
            ShinyBoosters.LOGGER.error("Failed to save shinyboosters.json config", e);
        }
    }

    public static String getWebhookUrl() {
        // A key set to null in the JSON leaves the field null, so each getter maps that to an
        // empty string.
        return configData.webhookUrl != null ? configData.webhookUrl : "";
    }

    public static String getMentionRoleId() {
        return configData.mentionRoleId != null ? configData.mentionRoleId : "";
    }

    public static String getCustomWebhookMessage() {
        return configData.customWebhookMessage != null ? configData.customWebhookMessage : "";
    }
}
