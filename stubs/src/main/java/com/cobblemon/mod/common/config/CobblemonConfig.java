package com.cobblemon.mod.common.config;

/** Stand-in for Cobblemon's configuration: the shiny rate, "1 in N". */
public class CobblemonConfig {
    private float shinyRate = 8192.0f;

    public float getShinyRate() {
        return shinyRate;
    }
}
