package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier's ArgumentType: turns an argument's text into its value. */
public interface ArgumentType<T> {
    T parse(String text) throws CommandSyntaxException;

    /** Where the argument's text ends: at the next space unless the type reads further. */
    default int end(String input, int start) {
        int space = input.indexOf(' ', start);
        return space < 0 ? input.length() : space;
    }
}
