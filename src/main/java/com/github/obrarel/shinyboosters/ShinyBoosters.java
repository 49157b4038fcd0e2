/*
 * Runs a Cobblemon shiny booster on a Fabric server. A shared ShinyBoosterManager singleton is
 * ticked at the start of every server tick, saved when the server stops, told about players
 * joining and leaving, and read on each shiny chance calculation. The shinyboost command starts or
 * removes boosters and refuses multipliers that would push the rate under a floor. It sends the
 * announcement to players after formatBoostMessage fills in the template and CustomColorParser
 * styles it.
 */
package com.github.obrarel.shinyboosters;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.github.obrarel.shinyboosters.utils.CustomColorParser;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import kotlin.Unit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShinyBoosters implements ModInitializer {
	public static final String MOD_ID = "shiny-boosters";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	
	/**
	 * Read once when this initializer is created, so the command's limit check uses that value
	 * while the chance handler below rereads the config on every calculation.
	 */
	float SHINY_RATE = Cobblemon.config.getShinyRate();
	/**
	 * Floor for the boosted rate: the command refuses multipliers that would go below it, and the
	 * chance handler clamps to it.
	 */
	private static final float MIN_ALLOWED_RATE = 1.0f;
    
	public void onInitialize() {
		LOGGER.info("Initializing Shiny Boosters");

		BoosterConfig.load();

		ServerTickEvents.START_SERVER_TICK.register(server -> ShinyBoosterManager.getInstance().tick());
		// Calling the singleton at server start creates it there rather than in a later tick or
		// join.
		ServerLifecycleEvents.SERVER_STARTING.register((server) -> ShinyBoosterManager.getInstance());
		ServerLifecycleEvents.SERVER_STOPPING.register((server) -> {
            LOGGER.info("Saving shiny booster data before server stop");
            ShinyBoosterManager.getInstance().saveData();
        });

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ShinyBoosterManager.getInstance().addPlayer(handler.method_32311());
			float currentMultiplier = ShinyBoosterManager.getInstance().getCurrentMultiplier();
			// Only players who join while a boost above 1x is active get the notice.
			if (currentMultiplier > 1.0f) {
				handler.method_32311().method_7353(class_2561.method_43470(String.format("§6Current shiny boost: §e%.1fx", currentMultiplier)), false);
			}
        });
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ShinyBoosterManager.getInstance().removePlayer(handler.method_32311());
        });

		CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.HIGH, evt -> {
			float baseRate = Cobblemon.config.getShinyRate();
            float multiplier = ShinyBoosterManager.getInstance().getCurrentMultiplier();
            // Dividing makes a larger multiplier give a smaller rate: a base of 8192 with a 4x
            // boost targets 2048. A multiplier of 1 or less leaves the base as it is.
            float modifiedRate = multiplier > 1.0f ? baseRate / multiplier : baseRate;
            // With 8192 and 10000x the result is 0.82, which is raised to 1.
            if (modifiedRate < MIN_ALLOWED_RATE) modifiedRate = MIN_ALLOWED_RATE;
            // The modifier is the gap between the target rate and the event's base chance, so
            // adding it to that base gives the target rate.
            evt.addModifier(modifiedRate - evt.getBaseChance());

            return Unit.INSTANCE;
        });

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(
					class_2170.method_9247("shinyboost")
							.then(class_2170.method_9247("version")
									.executes(context -> {
										String version = getModVersion();
										context.getSource().method_45068(class_2561.method_43470("§6Mod Version:§7 " + version));
										return 1;
									})
							)
							.requires(source -> source.method_9259(2))
							.then(class_2170.method_9247("info")
									.executes(context -> {
										String info = ShinyBoosterManager.getInstance().getBoosterInfo();
										context.getSource().method_45068(class_2561.method_43470("§6" + info));
										return 1;
									})
							)
						
							.then(class_2170.method_9247("reset")
									.then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(1.0f))
											.executes(context -> {
												float multiplier = FloatArgumentType.getFloat(context, "multiplier");
												
												// The manager gets only the multiplier. Its reply
												// goes out through the server's player list rather
												// than only back to the sender.
												String result = ShinyBoosterManager.getInstance().removeBooster(multiplier);					
												
												context.getSource()
														.method_9211()
														.method_3760()
														.method_43514(class_2561.method_43470("§6" + result), false
											);
										return 1;
												})))
											
							.then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(1.0f))
									.then(class_2170.method_9244("duration", IntegerArgumentType.integer(1))
											.then(class_2170.method_9244("message", StringArgumentType.greedyString())
													.executes(context -> {
														float multiplier = FloatArgumentType.getFloat(context, "multiplier");
														int duration = IntegerArgumentType.getInteger(context, "duration");
														String message = StringArgumentType.getString(context, "message");
														
														// This mirrors the handler's clamp but fails the
														// command instead. With a rate of 8192, 10000x gives
														// 0.82 and is refused, and the largest accepted
														// multiplier equals the rate itself.
														float resultingRate = SHINY_RATE / multiplier;
														if (resultingRate < MIN_ALLOWED_RATE) {
															throw new SimpleCommandExceptionType(
																class_2561.method_43470(String.format(
																	"§cMultiplier §e%.1fx §cis too high! Maximum allowed is §e%.1fx",
																	multiplier, SHINY_RATE / MIN_ALLOWED_RATE
																))
															).create();
														}
														
														// The manager keeps the unformatted template, while
														// players get the copy with the multiplier and time
														// filled in.
														ShinyBoosterManager.getInstance().activateBooster(multiplier, duration * 20, message);
														
														String finalMsg = formatBoostMessage(message, multiplier, duration);
														class_5250 out = CustomColorParser.processAllFormats(
															finalMsg,
															class_2583.field_24360
														);
														context.getSource()
															.method_9211()
															.method_3760()
															.method_43514(class_2561.method_43470("§6").method_10852(out), false);
														return 1;
													}))
											.executes(context -> {
												float multiplier = FloatArgumentType.getFloat(context, "multiplier");
												int duration = IntegerArgumentType.getInteger(context, "duration");
												
												float resultingRate = SHINY_RATE / multiplier;
												if (resultingRate < MIN_ALLOWED_RATE) {
													throw new SimpleCommandExceptionType(
														class_2561.method_43470(String.format(
															"§cMultiplier §e%.1fx §cis too high! Maximum allowed is §e%.1fx",
															multiplier, SHINY_RATE / MIN_ALLOWED_RATE
														))
													).create();
												}
												
												// The three %d fields make formatBoostMessage pass
												// hours, minutes and seconds, so 3725 seconds shows
												// as 1 h 2 m 5 s.
												String defaultMessage = "§6Shiny Boost Active! §b%.1fx §8(§7⏳ §e%d h %d m %d s§8)";
												String finalMsg = formatBoostMessage(defaultMessage, multiplier, duration);
												
												ShinyBoosterManager.getInstance()
															.activateBooster(multiplier, duration * 20, defaultMessage);
												class_5250 out = CustomColorParser.processAllFormats(
													finalMsg,
													class_2583.field_24360
												);
												context.getSource()
													.method_9211()
													.method_3760()
													.method_43514(class_2561.method_43470("§6").method_10852(out), false);
												return 1;
											})))
				
			);
		});
	}

	/**
	 * The fallback covers the loader having no container for MOD_ID.
	 */
	public static String getModVersion() {
		return FabricLoader.getInstance()
				.getModContainer(MOD_ID)
				.map(ModContainer::getMetadata)
				.map(metadata -> metadata.getVersion().getFriendlyString())
				.orElse("Unknown Version");
	}
	
	/**
	 * Splits seconds so that 3725 gives 1, 2 and 5. The multiplier is always the first argument,
	 * so the template's first placeholder must take a float, or formatting fails and the fallback
	 * is used.
	 */
	private static String formatBoostMessage(String raw, float mult, int seconds) {
		int h = seconds / 3600;
		int m = (seconds / 60) % 60;
		int s = seconds % 60;
		
		// Count %d placeholders (skipping escaped %%) to decide which time parts to pass
		int dCount = 0;
		// Stopping one short of the end keeps charAt(i+1) in range, so a trailing % is never
		// counted. Only a bare %d counts, not forms such as %02d.
		for (int i = 0; i < raw.length() - 1; i++) {
			if (raw.charAt(i) == '%' && raw.charAt(i+1) == 'd') dCount++;
			if (raw.charAt(i) == '%' && raw.charAt(i+1) == '%') i++;
		}
		
		Object[] args;
		// With one %d all the seconds are passed (90 gives 90), and with two, all the minutes and
		// the seconds left. Three or more get hours too, and a fourth %d fails formatting.
		switch (dCount) {
			case 0: args = new Object[]{mult}; break;
			case 1: args = new Object[]{mult, seconds}; break;
			case 2: args = new Object[]{mult, seconds / 60, s}; break;
			default: args = new Object[]{mult, h, m, s}; break;
		}
		
		try {
			return String.format(raw, args);
		} catch (Exception ex) {
			return String.format("Shiny Boost: %.1fx", mult);
		}
	}
}
