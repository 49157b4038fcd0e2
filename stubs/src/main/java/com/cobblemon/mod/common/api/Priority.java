package com.cobblemon.mod.common.api;

/** Stand-in for Cobblemon's event Priority: handlers run from HIGHEST to LOWEST. */
public enum Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
