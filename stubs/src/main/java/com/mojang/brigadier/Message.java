package com.mojang.brigadier;

/** Stand-in for Brigadier's Message: text shown to whoever ran a command. */
public interface Message {
    String getString();
}
