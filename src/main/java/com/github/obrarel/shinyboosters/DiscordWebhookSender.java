/*
 * Posts a notice to a Discord webhook when a booster starts. It converts the duration from ticks
 * to hours, minutes and seconds. It builds a JSON body with an optional role mention and an embed
 * that holds the multiplier, the duration and the configured message, then sends that body in one
 * HTTP POST. The role ID and the message are read from BoosterConfig at call time. The call blocks
 * the calling thread until the server answers, and every failure is caught and logged, so callers
 * never see an exception.
 */
package com.github.obrarel.shinyboosters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.IllegalFormatException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscordWebhookSender {
    private static final Logger LOGGER = LoggerFactory.getLogger("ShinyBoosters/Webhook");

    public static void sendBoosterActivated(String webhookUrl, float multiplier, int durationTicks) {
        try {
            // Ticks convert at 20 per second, with minutes taken within the hour and hours keeping
            // the rest; for example 75600 ticks give 3780 seconds, shown as 1h 3m 0s.
            int seconds = durationTicks / 20;
            int hours = seconds / 3600;
            int minutes = (seconds / 60) % 60;
            int sec = seconds % 60;
            // The embed timestamp is the current instant in the ISO-8601 UTC form that
            // Instant.toString produces.
            String timestamp = Instant.now().toString();

            // Get role ID from config; prepare mention if present
            String roleId = BoosterConfig.getMentionRoleId();
            // A role mention has the form <@&id>; a blank ID leaves the content empty so only the
            // embed carries the notice.
            String mention = (roleId != null && !roleId.isBlank())
                    ? "<@&" + roleId + ">"
                    : "";

            // Get user’s raw webhook message template from config
            String rawMessage = BoosterConfig.getCustomWebhookMessage();

            // Escape raw message so String.format() treats it literally,
            // then escape for JSON (escaping quotes/newlines so valid JSON)
            String safeMessage = rawMessage
                    // Escape backslashes for JSON
                    .replace("\\", "\\\\")

                    // Double up all '%' so they aren’t treated as format specifiers
                    .replace("%", "%%")

                    // Escape newlines, carriage returns and tabs for JSON
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("\t", "\\t")

                    // Escape double quotes for JSON
                    .replace("\"", "\\\"");

            // Every % was doubled above, so the format string holds no live specifiers and the
            // call only turns each %% back into one %, returning the escaped text. Backslashes
            // were doubled before the steps that add new ones, so those added backslashes stay
            // single. The multiplier is printed with Java's default float text, so 2.5 shows as
            // 2.5x.
            String formattedMessage;
            try {
                // Format the escaped message; the extra arguments are ignored
                formattedMessage = String.format(
                        safeMessage,
                        multiplier,
                        hours,
                        minutes,
                        sec
                );
            } catch (IllegalFormatException e) {
                // Fall back to a default message if formatting fails
                formattedMessage = "Shiny Boost Activated! " + multiplier + "x";
            }

            // Build JSON payload
            String jsonPayload = """
                {
                  "content": "%s",
                  "allowed_mentions": {
                    "parse": ["roles"]
                  },
                  "embeds": [
                    {
                      "title": "✨ New Shiny Booster Activated!",
                      "color": 3066993,
                      "fields": [
                        {
                          "name": "Multiplier",
                          "value": "%sx",
                          "inline": true
                        },
                        {
                          "name": "Duration",
                          "value": "%dh %dm %ds",
                          "inline": true
                        },
                        {
                          "name": "Message",
                          "value": "%s",
                          "inline": false
                        }
                      ],
                      "timestamp": "%s",
                      "footer": {
                        "text": "Shiny Boosters Mod"
                      }
                    }
                  ]
                }""".formatted(
                    mention,
                    multiplier,
                    hours,
                    minutes,
                    sec,
                    formattedMessage,
                    timestamp
            );

                    // URI.create throws on a malformed URL; that error, like a connection or write
                    // error, falls to the outer catch.
                    URL url = URI.create(webhookUrl).toURL();
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");

                    // Writing the body sends the request, and getResponseCode then waits for the
                    // reply.
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(jsonPayload.getBytes(StandardCharsets.UTF_8));
                        os.flush();
                    }

                    int responseCode = connection.getResponseCode();
                    // A status outside 200 to 299 is logged with the error stream's body, or with
                    // a placeholder text when there is no error stream.
                    if (responseCode >= 200 && responseCode < 300) {
                        LOGGER.info("Webhook sent successfully");
                    } else {
                        String error = new String(
                                connection.getErrorStream() != null
                                        ? connection.getErrorStream().readAllBytes()
                                        : "No error message".getBytes(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8
                        );
                        LOGGER.error("Webhook failed: {} | {}", responseCode, error);
                    }

        } catch (Exception e) {
            LOGGER.error("Error while sending webhook", e);
        }
    }
}
