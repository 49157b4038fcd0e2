/*
 * Holds one booster's multiplier, its countdown in ticks and its display template, and writes and
 * reads these three values under fixed keys, so a booster can be saved and restored with its
 * remaining time.
 */
package com.github.obrarel.shinyboosters;

import net.minecraft.class_2487;

public class ShinyBooster {
    private final float multiplier;
    private int remainingTicks;
    private final String message;

    public ShinyBooster(float multiplier, int durationTicks, String message) {
        this.multiplier = multiplier;
        this.remainingTicks = durationTicks;
        // A null template falls back to one that shows only the multiplier to one decimal.
        this.message = message != null ? message : "Shiny Boost: %.1fx";
    }

    public void tick() {
        // The countdown stops at zero, and a booster built with zero or fewer ticks counts as
        // expired at once.
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public boolean isExpired() {
        return remainingTicks <= 0;
    }

    // Getters
    public float getMultiplier() {
        return multiplier;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public String getMessage() {
        return message;
    }

    // NBT (De)serialization
    public void writeToNbt(class_2487 nbt) {
        nbt.method_10548("multiplier", multiplier);
        nbt.method_10569("remainingTicks", remainingTicks);
        nbt.method_10582("message", message);
    }

    public static ShinyBooster fromNbt(class_2487 nbt) {
        float multiplier = nbt.method_10583("multiplier");
        int remainingTicks = nbt.method_10550("remainingTicks");
        String message = nbt.method_10558("message");
        return new ShinyBooster(multiplier, remainingTicks, message);
    }
}
