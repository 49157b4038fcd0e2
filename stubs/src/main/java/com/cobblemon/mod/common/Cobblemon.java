package com.cobblemon.mod.common;

import com.cobblemon.mod.common.config.CobblemonConfig;

/** Stand-in for Cobblemon's main object: here only its loaded configuration. */
public final class Cobblemon {
    public static CobblemonConfig config = new CobblemonConfig();
}
